package users

import android.content.Context

/**
 * The logged-in user, kept in the private shared preferences file [NAME].
 */
class UserStore(context: Context) {

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    var loginName: String?
        get() = preferences.getString(KEY_LOGIN_NAME, null)
        set(value) = preferences.edit().putString(KEY_LOGIN_NAME, value).apply()

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        const val NAME = "user"
        private const val KEY_LOGIN_NAME = "login_name"
    }
}
