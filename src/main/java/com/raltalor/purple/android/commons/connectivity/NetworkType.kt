/*
 * Transport kind that ConnectivityService reports: Wi-Fi, cellular, or any other.
 */
package com.raltalor.purple.android.commons.connectivity

enum class NetworkType { TYPE_WIFI, TYPE_MOBILE, TYPE_OTHER }
