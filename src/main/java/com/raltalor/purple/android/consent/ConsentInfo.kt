/*
 * A vendor's consent answer: its id, whether consent is given, and purposes.
 */
package com.raltalor.purple.android.consent

data class ConsentInfo(
    val vendorId: String,
    val hasConsent: Boolean,
    val purposes: List<String>
)
