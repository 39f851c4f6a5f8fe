package com.raltalor.purple.android.entitlement

/**
 * An OAuth login that ended without its callback, e.g. because the browser was closed.
 */
class OAuthCancelledException(message: String?, cause: Throwable? = null) : Exception(message, cause)
