// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): builds event, screen, order and
// download hits on a copy of a base TrackMe and tracks them with a Tracker.
package org.matomo.sdk.extra

import org.matomo.sdk.TrackMe
import org.matomo.sdk.Tracker
import java.math.BigDecimal

class TrackHelper private constructor(private val base: TrackMe) {

    fun event(category: String, action: String) = Event(base, category, action)

    fun screen(path: String) = Screen(base, path)

    fun order(orderId: String, grandTotal: Int) = Order(base, orderId, grandTotal)

    fun download() = Download(base)

    abstract class BaseEvent(private val base: TrackMe) {
        internal abstract fun fill(trackMe: TrackMe)

        open fun with(tracker: Tracker) {
            tracker.track(TrackMe(base).also { fill(it) })
        }

        override fun toString() = TrackMe().also { fill(it) }.toString()
    }

    class Event internal constructor(base: TrackMe, private val category: String, private val action: String) : BaseEvent(base) {
        private var name: String? = null
        private var value: Float? = null
        private var path: String? = null

        fun name(name: String) = apply { this.name = name }

        fun value(value: Float) = apply { this.value = value }

        fun path(path: String) = apply { this.path = path }

        override fun fill(trackMe: TrackMe) {
            trackMe.set("e_c", category).set("e_a", action).set("e_n", name).set("e_v", value?.toString()).set("url", path)
        }
    }

    class Screen internal constructor(base: TrackMe, private val path: String) : BaseEvent(base) {
        private var title: String? = null

        fun title(title: String) = apply { this.title = title }

        override fun fill(trackMe: TrackMe) {
            trackMe.set("url", path).set("action_name", title)
        }
    }

    class Order internal constructor(base: TrackMe, private val orderId: String, private val grandTotal: Int) : BaseEvent(base) {
        private var items = EcommerceItems()

        fun items(items: EcommerceItems) = apply { this.items = items }

        override fun fill(trackMe: TrackMe) {
            trackMe.set("idgoal", "0").set("ec_id", orderId).set("revenue", priceString(grandTotal)).set("ec_items", items.toJson())
        }
    }

    /** The app's download hit, sent once per app version and site. */
    class Download internal constructor(base: TrackMe) : BaseEvent(base) {
        private var extra: DownloadTracker.Extra? = null
        private var url = ""

        fun identifier(extra: DownloadTracker.Extra) = apply { this.extra = extra }

        override fun fill(trackMe: TrackMe) {
            trackMe.set("e_c", "Application").set("e_a", "downloaded").set("action_name", "application/downloaded")
                .set("url", url).set("download", url)
        }

        override fun with(tracker: Tracker) {
            val context = tracker.matomo.context
            val version = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            val key = "downloaded:${tracker.siteId}:$version"
            if (tracker.matomo.preferences.getBoolean(key, false)) {
                return
            }
            // In this stub the APK checksum is read and hashed on the calling thread, before the
            // hit is sent. The Matomo SDK instead runs such heavy identifier work on a separate
            // thread.
            url = "http://${context.packageName}:$version/" + (extra?.buildExtraIdentifier() ?: "")
            super.with(tracker)
            tracker.matomo.preferences.edit().putBoolean(key, true).apply()
        }
    }

    companion object {
        @JvmStatic
        fun track() = TrackHelper(TrackMe())

        @JvmStatic
        fun track(base: TrackMe) = TrackHelper(base)

        /** Cents as the API's decimal price, e.g. 250 as "2.50". */
        internal fun priceString(cents: Int): String = BigDecimal(cents).movePointLeft(2).toPlainString()
    }
}
