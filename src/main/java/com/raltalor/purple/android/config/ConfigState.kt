/*
 * Models the server's answer about config availability as one of four states, each tagged with an
 * integer type code that the Gson deserializer below reads to pick the matching subclass.
 */
package com.raltalor.purple.android.config

import com.google.gson.JsonDeserializer
import com.google.gson.annotations.SerializedName

sealed class ConfigState(@SerializedName("type") private val type: Int) {

    data class Available(@SerializedName("config") val config: AppConfig) : ConfigState(0)

    data class Locked(@SerializedName("reason") private val reason: String) : ConfigState(1)

    data class UpdateRequired(@SerializedName("url") val url: String) : ConfigState(2)

    object Unsupported : ConfigState(-1)

    companion object {
        /**
         * Codes 0 to 2 are deserialized into their data classes through the context, and -1
         * returns the Unsupported singleton. Any other code, a missing "type" field or a null
         * context gives null.
         */
        val deserializer = JsonDeserializer<ConfigState> { json, _, context ->
            when (json?.asJsonObject?.get("type")?.asInt) {
                0 -> context?.deserialize<ConfigState>(json, Available::class.java)
                1 -> context?.deserialize<ConfigState>(json, Locked::class.java)
                2 -> context?.deserialize<ConfigState>(json, UpdateRequired::class.java)
                -1 -> Unsupported
                else -> null
            }
        }
    }
}
