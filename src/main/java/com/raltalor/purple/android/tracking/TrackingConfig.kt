package com.raltalor.purple.android.tracking

/**
 * How one event or view is sent to a tracking service: named templates whose `{PARAMETER}`
 * placeholders are filled from the event's parameters.
 */
data class TrackingConfig(val templates: Map<String, String>)
