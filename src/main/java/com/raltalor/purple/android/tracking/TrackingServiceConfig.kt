package com.raltalor.purple.android.tracking

/**
 * Whether a tracking service runs, and which events and views it is sent, by name.
 * Events and views without an entry are not sent to the service; purchases only with a [purchase]
 * config; attributes only those named in [attributes].
 */
class TrackingServiceConfig(
    val enabled: Boolean,
    val events: Map<String, TrackingConfig> = emptyMap(),
    val views: Map<String, TrackingConfig> = emptyMap(),
    val purchase: TrackingConfig? = null,
    val attributes: Map<String, AttributeConfig> = emptyMap()
)
