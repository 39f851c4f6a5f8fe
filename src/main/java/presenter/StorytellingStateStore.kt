package presenter

import android.content.Context
import android.util.Base64

/**
 * Keeps the last reading state of each content item, so that it opens again where it was left.
 */
class StorytellingStateStore(context: Context) {

    private val preferences = context.getSharedPreferences("storytelling_states", Context.MODE_PRIVATE)

    fun load(contentId: String): ByteArray? =
        preferences.getString(contentId, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    fun save(contentId: String, state: ByteArray) {
        preferences.edit().putString(contentId, Base64.encodeToString(state, Base64.NO_WRAP)).apply()
    }
}
