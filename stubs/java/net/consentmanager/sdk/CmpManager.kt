// Stand-in for the consentmanager Android SDK (not served): only the members the app calls. It keeps
// the consent per vendor and purpose in SharedPreferences, exports it as a consent string and shows
// its consent layer as a plain dialog with Accept and Reject.
package net.consentmanager.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Base64
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.consentlayer.model.CmpConfig

class CmpManager private constructor(
    context: Context,
    private val config: CmpConfig,
    private val openListener: () -> Unit,
    private val closeListener: () -> Unit,
    private val notOpenedListener: () -> Unit,
    private val errorListener: (CmpError, String) -> Unit
) {
    private val preferences = context.getSharedPreferences("consentmanager_" + config.id, Context.MODE_PRIVATE)

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Answers later on the main thread, as the SDK does after asking its server: consent is
     * required until the layer has been answered once. [isCached] changes nothing here.
     */
    fun checkConsentIsRequired(callback: (Boolean) -> Unit, isCached: Boolean) {
        mainHandler.post { callback(!preferences.getBoolean(KEY_ANSWERED, false)) }
    }

    fun openConsentLayer(activity: Activity) {
        mainHandler.post {
            if (activity.isFinishing || activity.isDestroyed) {
                notOpenedListener()
            } else {
                showLayer(activity)
            }
        }
    }

    private fun showLayer(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(if (config.jumpToSettingsPage) "Privacy settings" else "Your privacy")
            .setMessage("${config.appName} and its partners would like to store and read data on this device.")
            .setPositiveButton("Accept") { _, _ -> answer(true) }
            .setNegativeButton("Reject") { _, _ -> answer(false) }
            .setOnDismissListener { closeListener() }
            .show()
        openListener()
    }

    private fun answer(accepted: Boolean) = save {
        putBoolean(KEY_ANSWERED, true)
        putBoolean(KEY_ALL, accepted)
        if (!accepted) {
            remove(KEY_VENDORS)
            remove(KEY_PURPOSES)
        }
    }

    fun hasVendor(id: String, isIABVendor: Boolean): Boolean =
        preferences.getBoolean(KEY_ALL, false) || id in strings(KEY_VENDORS)

    fun enableVendorList(vendors: List<String>) = save { putStringSet(KEY_VENDORS, strings(KEY_VENDORS) + vendors) }

    fun enablePurposeList(purposes: List<String>) = save { putStringSet(KEY_PURPOSES, strings(KEY_PURPOSES) + purposes) }

    /**
     * The stored consent, Base64 encoded; empty while there is none.
     */
    fun exportCmpString(): String {
        if (!preferences.getBoolean(KEY_ANSWERED, false) && strings(KEY_VENDORS).isEmpty() && strings(KEY_PURPOSES).isEmpty()) {
            return ""
        }
        val consent = "all=${preferences.getBoolean(KEY_ALL, false)};vendors=${strings(KEY_VENDORS).sorted().joinToString(",")};" +
            "purposes=${strings(KEY_PURPOSES).sorted().joinToString(",")}"
        return Base64.encodeToString(consent.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
    }

    private fun strings(key: String): Set<String> = preferences.getStringSet(key, null).orEmpty()

    private fun save(change: SharedPreferences.Editor.() -> Unit) {
        if (!preferences.edit().apply(change).commit()) {
            errorListener(CmpError.ConsentReadWriteError, "consent could not be stored")
        }
    }

    companion object {
        private const val KEY_ANSWERED = "answered"
        private const val KEY_ALL = "all"
        private const val KEY_VENDORS = "vendors"
        private const val KEY_PURPOSES = "purposes"

        fun createInstance(
            context: Context,
            config: CmpConfig,
            openListener: () -> Unit,
            closeListener: () -> Unit,
            notOpenedListener: () -> Unit,
            errorListener: (CmpError, String) -> Unit
        ) = CmpManager(context, config, openListener, closeListener, notOpenedListener, errorListener)
    }
}
