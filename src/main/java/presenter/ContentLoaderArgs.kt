/*
 * Packs the reader's OpenContentParams into a bundle under the key params and reads them back,
 * throwing when the key is absent or holds null.
 */
package presenter

import android.os.Bundle
import androidx.navigation.NavArgs
import com.raltalor.purple.android.kiosk.OpenContentParams

/**
 * The arguments of the content loader (reader) destination, in Safe Args' shape.
 */
data class ContentLoaderArgs(val params: OpenContentParams) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("params", this.params)
        return result
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContentLoaderArgs {
            // Set before reading so that the parcelable OpenContentParams can be unmarshalled.
            bundle.setClassLoader(ContentLoaderArgs::class.java.classLoader)
            // A key that is present but holds null passes this check and is caught by the next
            // one.
            if (!bundle.containsKey("params")) {
                throw IllegalArgumentException("Required argument \"params\" is missing and does not have an android:defaultValue")
            }
            val params = bundle.getParcelable<OpenContentParams>("params")
                ?: throw IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.")
            return ContentLoaderArgs(params)
        }
    }
}
