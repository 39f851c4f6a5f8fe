package com.raltalor.purple.android.tracking

/**
 * How one attribute is stored by a tracking service (e.g. the slot it goes into).
 */
data class AttributeConfig(val parameters: Map<String, String>)
