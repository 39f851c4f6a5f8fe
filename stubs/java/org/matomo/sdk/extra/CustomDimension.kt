// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): custom dimensions are the
// dimension<id> parameters of a hit.
package org.matomo.sdk.extra

import org.matomo.sdk.TrackMe

object CustomDimension {

    /** Sets dimension [id] on [trackMe]; a null or empty value removes it. False for an id below 1. */
    @JvmStatic
    fun setDimension(trackMe: TrackMe, id: Int, value: String?): Boolean {
        if (id < 1) {
            return false
        }
        trackMe.set("dimension$id", value?.takeIf { it.isNotEmpty() })
        return true
    }
}
