package toc

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * How the reader shows an issue's table of contents: the popup style and size, and whether the
 * menu offers it at all.
 */
data class TocConfiguration(
    val tocStyle: TocStyle,
    val isExpanded: Boolean,
    val isForceLarge: Boolean,
    val isTocButtonEnabled: Boolean
)
