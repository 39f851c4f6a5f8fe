/*
 * Stores strings in one private preferences file opened at construction; absent keys read as the
 * given default.
 */
package persistence

import android.content.Context

/**
 * [PersistentDataService] over the app's private shared preferences file [NAME].
 */
class SharedPreferencesDataService(context: Context) : PersistentDataService {

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    override fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    override fun putString(key: String, value: String) {
        // apply() writes to disk asynchronously, but a following getString already sees the value.
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        const val NAME = "persistent_data"
    }
}
