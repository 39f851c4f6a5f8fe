/*
 * Enumerates the two token update modes, VERIFY and REFRESH, carrying no data.
 */
package com.raltalor.purple.android.ui.web.entitlement

enum class UpdateTokenMode {
    VERIFY,
    REFRESH
}
