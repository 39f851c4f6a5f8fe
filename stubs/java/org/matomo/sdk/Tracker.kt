// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): adds the site id, rec=1, the
// user id and the new-visit flag to each hit and hands it to Matomo to send; an opted-out tracker
// sends nothing.
package org.matomo.sdk

import org.matomo.sdk.dispatcher.DispatchMode

class Tracker internal constructor(internal val matomo: Matomo, private val apiUrl: String, internal val siteId: Int) {

    private var userId: String? = null

    private var optOut = false

    // The first hit of a tracker starts a visit.
    private var newSession = true

    fun setUserId(userId: String?): Tracker {
        this.userId = userId
        return this
    }

    fun setOptOut(optOut: Boolean) {
        this.optOut = optOut
    }

    /** Hits are sent at once ([DispatchMode.ALWAYS], the only mode here). */
    fun setDispatchMode(dispatchMode: DispatchMode) = Unit

    @Synchronized
    fun startNewSession() {
        newSession = true
    }

    @Synchronized
    fun track(trackMe: TrackMe): Tracker {
        if (optOut) {
            return this
        }
        trackMe.set("idsite", siteId.toString()).set("rec", "1").set("uid", userId)
        if (newSession) {
            trackMe.set("new_visit", "1")
            newSession = false
        }
        matomo.send(apiUrl, trackMe.toQuery())
        return this
    }
}
