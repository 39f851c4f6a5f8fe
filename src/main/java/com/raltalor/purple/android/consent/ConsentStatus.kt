/*
 * The answer of getConsentStatus for a vendor: consent granted or not.
 */
package com.raltalor.purple.android.consent

enum class ConsentStatus {
    GRANTED,
    NOT_GRANTED
}
