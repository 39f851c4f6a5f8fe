package com.raltalor.purple.android.commons.connectivity

/** Told when the device's network changes. */
interface ConnectivityListener {
    fun onNetworkChanged(networkType: NetworkType)
    fun onNoConnection()
}
