package com.raltalor.purple.android.config

import android.content.Context
import androidx.annotation.StringRes

/**
 * The user's settings, in the app's private shared preferences file [NAME]. A key is the
 * preference key, or the id of the string resource that holds it.
 */
class SettingsManager(context: Context) {

    private val resources = context.resources

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * Stores a string, int, long, float or boolean; any other value as its string; null removes
     * the setting.
     */
    operator fun set(key: String, value: Any?) {
        preferences.edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    operator fun set(@StringRes key: Int, value: Any?) = set(resources.getString(key), value)

    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    fun getString(@StringRes key: Int, default: String?): String? = getString(resources.getString(key), default)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun getInt(@StringRes key: Int, default: Int): Int = getInt(resources.getString(key), default)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun getBoolean(@StringRes key: Int, default: Boolean): Boolean = getBoolean(resources.getString(key), default)

    companion object {
        const val NAME = "settings"
    }
}
