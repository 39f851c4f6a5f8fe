/*
 * Sends app analytics to a Matomo server configured through string resources. Calling enable
 * builds a tracker, sets the user id, starts a session and sends a download hit, while disable
 * drops the tracker so every track call returns early. The attribute setters write custom
 * dimensions into one shared session TrackMe, and every event, screen and order is built from that
 * TrackMe. Event text comes from the TrackingConfig templates filled by applyTemplate with the
 * event's parameters, and a blank required template skips the hit.
 */
package com.raltalor.purple.android.app.tracking.matomo

import android.net.Uri
import androidx.annotation.Keep
import app.analytics.AnalyticsEvent
import purchases.PurchaseEvent
import views.ViewEvent
import com.raltalor.purple.android.R
import com.raltalor.purple.android.tracking.AttributeConfig
import com.raltalor.purple.android.tracking.BaseTrackingService
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingServiceContext
import de.psdev.licensesdialog.model.Notice
import logging.Logging
import org.matomo.sdk.Matomo
import org.matomo.sdk.TrackMe
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.dispatcher.DispatchMode
import org.matomo.sdk.extra.CustomDimension
import org.matomo.sdk.extra.DownloadTracker
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper

@Keep
class MatomoTrackingService(trackingServiceContext: TrackingServiceContext) :
    BaseTrackingService(trackingServiceContext) {

    override val configKey: String = TRACKING_SERVICE_KEY

    override val name = TRACKING_SERVICE_NAME

    /**
     * Joins two resources into a form like "1.2.0 (120)". It is lazy because the application
     * resources are read on first access.
     */
    override val versionInfo by lazy {
        "${application.getString(R.string.version_name)} (${application.getString(R.string.version_code)})"
    }

    override val vendorId by lazy {
        application.getString(R.string.vendor_id)
    }

    override val openSourceNotices: Collection<Notice>
        get() = emptyList()

    /**
     * Holds the library's Matomo instance, created on first use by enable.
     */
    private val matomo by lazy { Matomo.getInstance(application) }

    /**
     * Holds the session-wide dimensions. They are never reset by enable or disable, so they stay
     * on later hits until removeAttribute clears them.
     */
    private val sessionTrackMe by lazy { TrackMe() }

    /**
     * Stays null until enable runs and again after disable, and each track method returns without
     * sending while it is null.
     */
    private var tracker: Tracker? = null

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Boolean) {
        // Reads the dimension number from the "id" parameter, and key is not used. A missing or
        // non-integer id such as "abc" ignores the attribute. The same check is repeated in the
        // other overloads.
        val dimensionId = attributeConfig.parameters[TEMPLATE_DIMENSION_ID]?.toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Float) {
        val dimensionId = attributeConfig.parameters[TEMPLATE_DIMENSION_ID]?.toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Int) {
        val dimensionId = attributeConfig.parameters[TEMPLATE_DIMENSION_ID]?.toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: Long) {
        val dimensionId = attributeConfig.parameters[TEMPLATE_DIMENSION_ID]?.toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value.toString())
        }
    }

    override fun setAttribute(key: String, attributeConfig: AttributeConfig, value: String) {
        val dimensionId = attributeConfig.parameters[TEMPLATE_DIMENSION_ID]?.toIntOrNull()
        if (dimensionId != null) {
            setDimension(sessionTrackMe, dimensionId, value)
        }
    }

    /**
     * Callers ignore the Boolean that the library returns.
     */
    private fun setDimension(trackMe: TrackMe, dimensionId: Int, dimensionValue: String?): Boolean {
        return CustomDimension.setDimension(trackMe, dimensionId, dimensionValue)
    }

    // Relative paths become https URLs with the app's package name as host.
    private fun toFullUrl(url: String): String {
        if (url.startsWith("http")) {
            return url
        }
        return Uri.Builder()
            .scheme("https")
            .authority(application.packageName)
            .path(url)
            .build()
            .toString()
    }

    override fun removeAttribute(key: String, attributeConfig: AttributeConfig) {
        val dimensionId = attributeConfig.parameters[TEMPLATE_DIMENSION_ID]?.toIntOrNull()
        if (dimensionId != null) {
            // Passing null removes this dimension from the shared TrackMe.
            setDimension(sessionTrackMe, dimensionId, null)
        }
    }

    override fun trackAction(trackingEvent: AnalyticsEvent, trackingConfig: TrackingConfig) {
        logger.debug { "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig]" }
        // Reads the field once, so a disable during this call does not affect the send.
        val tracker = tracker ?: return
        val category = applyTemplate(trackingConfig.templates[TEMPLATE_CATEGORY], trackingEvent.parameters)
        val action = applyTemplate(trackingConfig.templates["action"], trackingEvent.parameters)
        // A Matomo event needs both category and action, so the hit is dropped if either template
        // is missing or renders blank.
        if (category.isNullOrBlank() || action.isNullOrBlank()) {
            return
        }
        val trackEventBuilder = TrackHelper.track(sessionTrackMe).event(category, action)
        val name = applyTemplate(trackingConfig.templates["name"], trackingEvent.parameters)
        if (!name.isNullOrBlank()) {
            trackEventBuilder.name(name)
        }
        // A value that does not parse as a float, such as "n/a", leaves the event without a value,
        // while "3.5" gives 3.5f.
        val value = applyTemplate(trackingConfig.templates[TEMPLATE_VALUE], trackingEvent.parameters)?.toFloatOrNull()
        if (value != null) {
            trackEventBuilder.value(value)
        }
        trackEventBuilder.path(toFullUrl(action))
        logger.debug { "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig] -> $trackEventBuilder" }
        trackEventBuilder.with(tracker)
    }

    override fun trackPurchase(purchaseEvent: PurchaseEvent, purchaseConfig: TrackingConfig) {
        logger.debug { "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig]" }
        val tracker = tracker ?: return
        val category = applyTemplate(purchaseConfig.templates[TEMPLATE_CATEGORY], purchaseEvent.parameters)
        val action = applyTemplate(purchaseConfig.templates["action"], purchaseEvent.parameters)
        if (category.isNullOrBlank() || action.isNullOrBlank()) {
            return
        }
        val trackEventBuilder = TrackHelper.track(sessionTrackMe).event(category, action)
        val name = applyTemplate(purchaseConfig.templates["name"], purchaseEvent.parameters)
        if (!name.isNullOrBlank()) {
            trackEventBuilder.name(name)
        }
        // The event value always comes from the price and not from the value template.
        trackEventBuilder.value(purchaseEvent.price.toFloat())
        trackEventBuilder.path(toFullUrl(action))
        logger.debug { "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig] -> $trackEventBuilder" }
        // Sends the event hit first. The order below is a second hit for the same purchase.
        trackEventBuilder.with(tracker)
        val orderId = purchaseEvent.orderId
        // Fractional cents are cut off, so a price of 2.505 gives a revenue of 250 (and 19.99 gives 1999).
        val revenue = java.math.BigDecimal.valueOf(purchaseEvent.price).movePointRight(2).toInt()
        val cart = EcommerceItems()
        // Each purchase becomes a one-item cart whose item price equals the order revenue in
        // cents.
        val item = EcommerceItems.Item(purchaseEvent.productId).quantity(1).price(revenue)
        val productName = applyTemplate(purchaseConfig.templates[TEMPLATE_PRODUCT_NAME], purchaseEvent.parameters)
        if (!productName.isNullOrBlank()) {
            item.name(productName)
        }
        val productCategory = applyTemplate(purchaseConfig.templates[TEMPLATE_PRODUCT_CATEGORY], purchaseEvent.parameters)
        if (!productCategory.isNullOrBlank()) {
            item.category(productCategory)
        }
        cart.addItem(item)
        // Uses orderId as the order identifier and the cents revenue as the grand total.
        val ecommerce = TrackHelper.track(sessionTrackMe).order(orderId, revenue).items(cart)
        logger.debug { "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig] -> $ecommerce" }
        ecommerce.with(tracker)
    }

    override fun trackView(viewEvent: ViewEvent, viewConfig: TrackingConfig) {
        logger.debug { "trackView[viewEvent=$viewEvent, viewConfig=$viewConfig]" }
        val tracker = tracker ?: return
        val path = applyTemplate(viewConfig.templates[TEMPLATE_PATH], viewEvent.parameters)
        // Without a usable path no screen hit is sent, and the title template is only read when a
        // path exists.
        if (!path.isNullOrBlank()) {
            val viewEventBuilder = TrackHelper.track(sessionTrackMe)
                .screen(toFullUrl(path))
            val title = applyTemplate(viewConfig.templates[TEMPLATE_TITLE], viewEvent.parameters)
            if (!title.isNullOrBlank()) {
                viewEventBuilder.title(title)
            }
            logger.debug { "trackView[viewEvent=$viewEvent, viewConfig=$viewConfig] -> $viewEventBuilder" }
            viewEventBuilder.with(tracker)
        }
    }

    override fun enable() {
        val serverURL = application.getString(R.string.matomo_url)
        val siteId = application.getString(R.string.matomo_site_id)
        // Throws NumberFormatException if the site id resource is not an integer.
        val newTracker = TrackerBuilder.createDefault(serverURL, siteId.toInt()).build(matomo)
        newTracker.setUserId(trackingServiceContext.userInfo.userId)
        newTracker.setOptOut(false)
        // Sends queued hits on any connection.
        newTracker.setDispatchMode(DispatchMode.ALWAYS)
        newTracker.startNewSession()
        // Sends a download hit, identified by the APK checksum, on each enable. It is sent
        // directly with the new tracker, before the field is set.
        TrackHelper.track().download().identifier(DownloadTracker.Extra.ApkChecksum(application)).with(newTracker)
        // The field is set only after setup, so track calls never see a tracker that is only
        // partly configured.
        tracker = newTracker
    }

    override fun disable() {
        // Leaves the session dimensions and the Matomo instance in place.
        this.tracker = null
    }

    companion object : Logging() {

        const val TRACKING_SERVICE_KEY = "matomo"

        const val TRACKING_SERVICE_NAME = "Tracking (Matomo)"

        const val TEMPLATE_CATEGORY = "category"

        const val TEMPLATE_VALUE = "value"

        const val TEMPLATE_PRODUCT_NAME = "product_name"

        const val TEMPLATE_PRODUCT_CATEGORY = "product_category"

        const val TEMPLATE_PATH = "path"

        const val TEMPLATE_TITLE = "title"

        /**
         * This is the AttributeConfig parameter that holds the numeric custom dimension id.
         */
        const val TEMPLATE_DIMENSION_ID = "id"

    }

}
