package com.raltalor.purple.android.content

/**
 * One version of a content package; the package id is the id of the issue content it holds.
 */
data class ContentPackage(
    val id: String,
    val version: Int
)
