/*
 * Test double for a tracking service: trackAction hands each event to record, while attributes,
 * views, purchases, enable and disable do nothing. name is the configKey, "recording" by default,
 * so a TrackingManager config map keyed "recording" applies to it, as MainActivityShellTest sets
 * up. The class is open, so tests can subclass it.
 */
package com.raltalor.purple.android

import app.analytics.AnalyticsEvent
import com.raltalor.purple.android.tracking.AttributeConfig
import com.raltalor.purple.android.tracking.BaseTrackingService
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext

/** A tracking service under [configKey] that hands each event it is asked to track to [record]. */
internal open class RecordingService(
    context: TrackingServiceContext, override val configKey: String = "recording", private val record: (AnalyticsEvent) -> Unit = {},
) : BaseTrackingService(context) {
    override val name = configKey
    override val versionInfo = ""
    override val vendorId = ""
    override val openSourceNotices = emptyList<de.psdev.licensesdialog.model.Notice>()
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Boolean) = Unit
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Float) = Unit
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Int) = Unit
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Long) = Unit
    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: String) = Unit
    override fun removeAttribute(key: String, attributeConfig: AttributeConfig) = Unit
    // Only actions reach record; views and purchases are dropped, so a recording list holds action
    // events alone.
    override fun trackAction(trackingEvent: AnalyticsEvent, trackingConfig: TrackingConfig) = record(trackingEvent)
    override fun trackPurchase(purchaseEvent: purchases.PurchaseEvent, purchaseConfig: TrackingConfig) = Unit
    override fun trackView(viewEvent: views.ViewEvent, viewConfig: TrackingConfig) = Unit
    override fun enable() = Unit
    override fun disable() = Unit
}
