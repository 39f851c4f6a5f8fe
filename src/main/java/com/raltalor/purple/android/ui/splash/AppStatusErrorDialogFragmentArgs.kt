/*
 * Carries one required argument, an AppGuardResponseCode under "response_code". toBundle writes it
 * and fromBundle reads it back, so UPDATE_REQUIRED goes in and comes out as an equal instance.
 */
package com.raltalor.purple.android.ui.splash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.raltalor.purple.android.status.AppGuardResponseCode
import java.io.Serializable

/**
 * The arguments of the app-status error dialog destination, in Safe Args' shape.
 */
data class AppStatusErrorDialogFragmentArgs(val responseCode: AppGuardResponseCode) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        // AppGuardResponseCode implements no Parcelable but is Serializable through
        // java.lang.Enum, so the putSerializable branch is the one taken.
        if (Parcelable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)) {
            result.putParcelable("response_code", this.responseCode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)) {
            result.putSerializable("response_code", this.responseCode as Serializable)
        } else {
            throw UnsupportedOperationException(
                AppGuardResponseCode::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun fromBundle(bundle: Bundle): AppStatusErrorDialogFragmentArgs {
            // Sets the class loader before reading, so the enum class resolves when the bundle is
            // unparceled.
            bundle.setClassLoader(AppStatusErrorDialogFragmentArgs::class.java.classLoader)
            // A missing key and a null value both throw IllegalArgumentException, since the
            // argument has no default.
            if (!bundle.containsKey("response_code")) {
                throw IllegalArgumentException("Required argument \"response_code\" is missing and does not have an android:defaultValue")
            }
            val responseCode = bundle.get("response_code") as AppGuardResponseCode?
                ?: throw IllegalArgumentException("Argument \"response_code\" is marked as non-null but was passed a null value.")
            return AppStatusErrorDialogFragmentArgs(responseCode)
        }
    }
}
