package com.raltalor.purple.android.entitlement

import com.raltalor.purple.android.config.AuthMode
import com.raltalor.purple.android.config.ConfigSource

/**
 * Entitlement facts taken from the server's app config.
 */
class EntitlementHelper(private val configSource: ConfigSource) {

    /**
     * How users log in; [AuthMode.NoneMode] while no config is set.
     */
    val authMode: AuthMode
        get() = configSource.authConfig
}
