package com.raltalor.purple.android.kiosk.purple.model

/**
 * Stores a TOC style by its name.
 */
class StyleConverter {
    fun serialize(style: TocStyle?): String? = style?.name

    fun deserialize(value: String?): TocStyle? = value?.let { TocStyle.valueOf(it) }
}
