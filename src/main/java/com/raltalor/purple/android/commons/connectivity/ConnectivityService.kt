package com.raltalor.purple.android.commons.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Tells whether the device is online, from the system's connectivity manager.
 */
class ConnectivityService(context: Context) {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    fun isConnected(): Boolean = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
