package app.entity

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * How a publication's table of contents looks (toc_settings table).
 */
data class TocSettings(
    val publicationId: String,
    val isPageLabelsEnabled: Boolean,
    val style: TocStyle
)
