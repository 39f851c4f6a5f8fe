package com.raltalor.purple.android.ui.web

/**
 * A failure of a JavaScript API call, answered to the page with its own error code.
 */
open class JavascriptApiException(val errorCode: String, message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
