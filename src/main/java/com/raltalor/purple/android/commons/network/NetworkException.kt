package com.raltalor.purple.android.commons.network

import java.io.IOException

/**
 * A request that failed because the network could not be reached or answered with an error.
 */
class NetworkException(message: String?, cause: Throwable? = null) : IOException(message, cause)
