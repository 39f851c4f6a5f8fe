/*
 * Answers whether the device is online, and whether on Wi-Fi, by reading the capabilities of the
 * active network each time it is asked. It also passes changes of the default network on to its
 * listeners. The system callback is registered when the first listener is added to an empty set
 * and unregistered when the last one is removed, so no callback stays registered without
 * listeners.
 */
package com.raltalor.purple.android.commons.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Tells whether the device is online, from the system's connectivity manager, and tells its
 * listeners when that changes.
 */
class ConnectivityService(context: Context) {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    private val listeners = mutableSetOf<ConnectivityListener>()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports is
            // reported as TYPE_WIFI.
            val type = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.TYPE_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.TYPE_MOBILE
                else -> NetworkType.TYPE_OTHER
            }
            // Iterates over a copy, so a listener can add or remove listeners from inside its
            // callback without breaking the loop.
            listeners.toList().forEach { it.onNetworkChanged(type) }
        }

        override fun onLost(network: Network) {
            listeners.toList().forEach { it.onNoConnection() }
        }
    }

    private fun capabilities() = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

    /**
     * No active network or unknown capabilities give a null here, which counts as not connected.
     */
    fun isConnected(): Boolean = capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    fun isWifiConnected(): Boolean = isConnected() && capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    fun addListener(listener: ConnectivityListener) {
        if (listeners.isEmpty()) connectivityManager.registerDefaultNetworkCallback(callback)
        listeners.add(listener)
    }

    fun removeListener(listener: ConnectivityListener) {
        // A listener that was never added returns false from remove, so the callback stays
        // registered for the others.
        if (listeners.remove(listener) && listeners.isEmpty()) connectivityManager.unregisterNetworkCallback(callback)
    }
}
