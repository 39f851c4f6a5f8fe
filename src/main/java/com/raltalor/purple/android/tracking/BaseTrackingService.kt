package com.raltalor.purple.android.tracking

import android.app.Application
import app.analytics.AnalyticsEvent
import de.psdev.licensesdialog.model.Notice
import purchases.PurchaseEvent
import views.ViewEvent

/**
 * A tracking back-end that TrackingManager hands events, views and purchases to. It sends nothing
 * until it is enabled.
 */
abstract class BaseTrackingService(protected val trackingServiceContext: TrackingServiceContext) {

    protected val application: Application
        get() = trackingServiceContext.application

    /** The key of this service's TrackingServiceConfig. */
    abstract val configKey: String

    abstract val name: String

    abstract val versionInfo: String

    abstract val vendorId: String

    abstract val openSourceNotices: Collection<Notice>

    abstract fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Boolean)

    abstract fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Float)

    abstract fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Int)

    abstract fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Long)

    abstract fun setAttribute(key: String, attributeConfig: AttributeConfig, value: String)

    abstract fun removeAttribute(key: String, attributeConfig: AttributeConfig)

    abstract fun trackAction(trackingEvent: AnalyticsEvent, trackingConfig: TrackingConfig)

    abstract fun trackPurchase(purchaseEvent: PurchaseEvent, purchaseConfig: TrackingConfig)

    abstract fun trackView(viewEvent: ViewEvent, viewConfig: TrackingConfig)

    abstract fun enable()

    abstract fun disable()

    /**
     * Fills each `{KEY}` of [template] with the parameter of that key; a missing parameter becomes
     * empty. No template gives null.
     */
    protected fun applyTemplate(template: String?, parameters: Map<String, String>?): String? {
        return template?.let { PLACEHOLDER.replace(it) { match -> parameters?.get(match.groupValues[1]).orEmpty() } }
    }

    private companion object {
        val PLACEHOLDER = Regex("\\{([^}]+)\\}")
    }
}
