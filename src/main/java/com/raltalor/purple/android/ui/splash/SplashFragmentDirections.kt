/*
 * Builds the navigation actions that leave the splash screen. Each ActionFactory method wraps its
 * argument in a private NavDirections data class, which pairs a navigation action id with a Bundle
 * built on every read of arguments. The bundle keys must match what the destinations read.
 */
package com.raltalor.purple.android.ui.splash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.status.AppGuardResponseCode
import java.io.Serializable

/**
 * The private constructor means callers use only the companion methods.
 */
class SplashFragmentDirections private constructor() {

    /**
     * As a data class, two actions with equal response codes compare equal.
     */
    private data class NavigateToAppStatusErrorDialog(val responseCode: AppGuardResponseCode) : NavDirections {
        override val actionId: Int = ViewIds.actionToAppStatusErrorDialog

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked first, then Serializable. A Kotlin enum is Serializable
                // through java.lang.Enum, so an enum code takes the second branch. A type that is
                // neither makes every read of arguments throw.
                if (Parcelable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)) {
                    // The "response_code" key must match what AppStatusErrorDialogFragment's
                    // navigation args read.
                    result.putParcelable("response_code", this.responseCode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)) {
                    result.putSerializable("response_code", this.responseCode as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        AppGuardResponseCode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    private data class NavigateToEntitlementLogin(val loginMode: LoginMode) : NavDirections {
        override val actionId: Int = ViewIds.actionToEntitlementLogin

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This check has no else branch. If LoginMode were neither Parcelable nor
                // Serializable, the bundle would come back empty, with no "loginMode" key and no
                // error.
                if (Parcelable::class.java.isAssignableFrom(LoginMode::class.java)) {
                    result.putParcelable("loginMode", this.loginMode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginMode::class.java)) {
                    result.putSerializable("loginMode", this.loginMode as Serializable)
                }
                return result
            }
    }

    private data class NavigateToOnboarding(val manualMode: Boolean) : NavDirections {
        override val actionId: Int = ViewIds.actionToOnboarding

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A Boolean goes straight into the bundle, so no type check is needed.
                result.putBoolean("manualMode", this.manualMode)
                return result
            }
    }

    /**
     * The methods return plain NavDirections, which keeps the concrete action classes private.
     */
    companion object ActionFactory {

        fun actionToAppStatusErrorDialog(responseCode: AppGuardResponseCode): NavDirections =
            NavigateToAppStatusErrorDialog(responseCode)

        fun actionToOnboarding(manualMode: Boolean): NavDirections = NavigateToOnboarding(manualMode)

        fun actionToEntitlementLogin(loginMode: LoginMode): NavDirections = NavigateToEntitlementLogin(loginMode)
    }
}
