// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): builds a Tracker for one
// Matomo URL (its matomo.php) and site id.
package org.matomo.sdk

class TrackerBuilder(private val apiUrl: String, private val siteId: Int) {

    fun build(matomo: Matomo) = Tracker(matomo, apiUrl, siteId)

    companion object {
        @JvmStatic
        fun createDefault(apiUrl: String, siteId: Int) = TrackerBuilder(apiUrl, siteId)
    }
}
