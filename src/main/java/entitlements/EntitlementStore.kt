package entitlements

import android.content.Context

/**
 * The session's tokens and the user's roles, kept in the private shared preferences file [NAME].
 */
class EntitlementStore(context: Context) {

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    var accessToken: String?
        get() = preferences.getString(KEY_ACCESS_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    var refreshToken: String?
        get() = preferences.getString(KEY_REFRESH_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    /**
     * Stored as one comma-separated string, which keeps their order.
     */
    var roles: List<String>?
        get() = preferences.getString(KEY_ROLES, null)?.let { if (it.isEmpty()) emptyList() else it.split(',') }
        set(value) = preferences.edit().putString(KEY_ROLES, value?.joinToString(",")).apply()

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        const val NAME = "entitlement"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_ROLES = "roles"
    }
}
