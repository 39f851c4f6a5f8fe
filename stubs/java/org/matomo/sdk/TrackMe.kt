// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): the query parameters of one hit
// (the Matomo HTTP tracking API's names: idsite, rec, url, action_name, e_c, dimension1, ...).
package org.matomo.sdk

import java.net.URLEncoder

class TrackMe() {

    private val values = LinkedHashMap<String, String>()

    /** A copy of [base], so the hit built on it leaves [base] as it was. */
    constructor(base: TrackMe) : this() {
        values.putAll(base.values)
    }

    /** A null value removes the parameter. */
    @Synchronized
    fun set(key: String, value: String?): TrackMe {
        if (value == null) values.remove(key) else values[key] = value
        return this
    }

    @Synchronized
    internal fun toQuery(): String =
        values.entries.joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }

    override fun toString() = toQuery()
}
