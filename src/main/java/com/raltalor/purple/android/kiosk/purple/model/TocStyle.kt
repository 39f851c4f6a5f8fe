/*
 * Names the two TOC sizes, SMALL and LARGE, which StyleConverter stores by name.
 */
package com.raltalor.purple.android.kiosk.purple.model

enum class TocStyle {
    SMALL, LARGE
}
