/*
 * Sends analytics events, views, purchases and attributes only to the services whose
 * TrackingServiceConfig exists and is enabled, and to each of them only when its config has an
 * entry for the item's name or key. This set of services is fixed when the manager is built.
 * isEnabled gates the three track methods, and init and the isEnabled setter switch that set on or
 * off together. Before init, changing isEnabled only stores the flag.
 */
package com.raltalor.purple.android.tracking

import app.analytics.AnalyticsEvent
import logging.Logging
import purchases.PurchaseEvent
import views.ViewEvent

/**
 * Hands events, views and purchases to the tracking services whose config enables them, while tracking is
 * enabled. The services are switched on by [init] and follow [isEnabled] from then on.
 */
class TrackingManager(
    private val services: List<BaseTrackingService>,
    private val configs: Map<String, TrackingServiceConfig>
) {

    /**
     * Computed once. A service with no config under its configKey, or with a disabled one, is left
     * out for good, which also means the getValue lookups below always find a config.
     */
    private val enabledServices = services.filter { configs[it.configKey]?.enabled == true }

    @Volatile
    private var initialized = false

    /**
     * Starts true when at least one service is enabled; for example, two services whose configs
     * both say enabled=false give false.
     */
    @Volatile
    var isEnabled: Boolean = enabledServices.isNotEmpty()
        set(value) {
            // After init, services are switched only on a real change, so setting the same value
            // twice calls enable or disable once.
            val changed = field != value
            field = value
            if (initialized && changed) {
                switchServices(value)
            }
        }

    fun init() {
        // Later calls do nothing; the first call applies the current isEnabled, including any
        // value set before init.
        if (initialized) {
            return
        }
        initialized = true
        switchServices(isEnabled)
    }

    /**
     * Returns every service given to the constructor, including those left out of routing.
     */
    fun plugins(): List<BaseTrackingService> = services

    fun trackEvent(event: AnalyticsEvent) {
        if (!isEnabled) {
            return
        }
        for (service in enabledServices) {
            // An event whose name has no entry in this service's events map is skipped for this
            // service only.
            val trackingConfig = configs.getValue(service.configKey).events[event.name] ?: continue
            service.trackAction(event, trackingConfig)
        }
    }

    fun trackView(view: ViewEvent) {
        if (!isEnabled) {
            return
        }
        for (service in enabledServices) {
            val viewConfig = configs.getValue(service.configKey).views[view.name] ?: continue
            service.trackView(view, viewConfig)
        }
    }

    fun trackPurchase(purchaseEvent: PurchaseEvent) {
        if (!isEnabled) {
            return
        }
        for (service in enabledServices) {
            val purchaseConfig = configs.getValue(service.configKey).purchase ?: continue
            service.trackPurchase(purchaseEvent, purchaseConfig)
        }
    }

    /**
     * Sets the attribute [key] on each service that has a config for it; it goes with the hits sent
     * from then on.
     */
    fun setAttribute(key: String, value: Any) {
        // Unlike the track methods, attributes are set and removed whether or not isEnabled is
        // true.
        for (service in enabledServices) {
            val attributeConfig = configs.getValue(service.configKey).attributes[key] ?: continue
            // Types other than the four listed go through toString; for example, a Double 1.5
            // reaches the service as the String "1.5".
            when (value) {
                is Boolean -> service.setAttribute(key, attributeConfig, value)
                is Float -> service.setAttribute(key, attributeConfig, value)
                is Int -> service.setAttribute(key, attributeConfig, value)
                is Long -> service.setAttribute(key, attributeConfig, value)
                else -> service.setAttribute(key, attributeConfig, value.toString())
            }
        }
    }

    fun removeAttribute(key: String) {
        for (service in enabledServices) {
            val attributeConfig = configs.getValue(service.configKey).attributes[key] ?: continue
            service.removeAttribute(key, attributeConfig)
        }
    }

    private fun switchServices(enabled: Boolean) {
        logger.debug { "Tracking enabled=$enabled for ${enabledServices.map { it.configKey }}" }
        enabledServices.forEach { if (enabled) it.enable() else it.disable() }
    }

    companion object : Logging()
}
