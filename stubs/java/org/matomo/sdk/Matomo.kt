// Stand-in for the Matomo Android tracker (org.matomo.sdk, not served): only the members the app calls.
// Matomo holds the application's context and sends each hit as a GET request to the tracker's Matomo
// URL, one after another on a background thread; a hit that can't be sent is logged and dropped.
package org.matomo.sdk

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class Matomo private constructor(internal val context: Context) {

    internal val preferences: SharedPreferences = context.getSharedPreferences("org.matomo.sdk", Context.MODE_PRIVATE)

    private val dispatcher = Executors.newSingleThreadExecutor { Thread(it, "Matomo").apply { isDaemon = true } }

    internal fun send(apiUrl: String, query: String) = dispatcher.execute {
        try {
            val connection = URL("$apiUrl?$query").openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            try {
                val code = connection.responseCode
                if (code !in 200..299) {
                    Log.w(TAG, "Hit not accepted ($code): $query")
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Hit not sent: $query", e)
        }
    }

    companion object {
        private const val TAG = "Matomo"
        private const val TIMEOUT_MILLIS = 10_000
        private var instance: Matomo? = null

        /** One instance per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): Matomo {
            val application = context.applicationContext
            return instance?.takeIf { it.context === application } ?: Matomo(application).also { instance = it }
        }
    }
}
