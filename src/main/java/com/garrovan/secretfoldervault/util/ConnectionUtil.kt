/*
 * Reports network availability by reading the capabilities of the active network from the system
 * ConnectivityManager, reached through MainApplication's context. The cellular check and the Wi-Fi
 * check each also count a VPN transport as connected. isInternetConnectionAvailable combines them,
 * checking cellular first.
 */
package com.garrovan.secretfoldervault.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.garrovan.secretfoldervault.MainApplication

/**
 * Recomputed on every read. With no active network or no capabilities, the chain is null and the
 * elvis turns it into false.
 */
private val isCellularConnectionAvailable: Boolean get() {
    val connectivityManager =
        MainApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.run {
        connectivityManager.activeNetwork?.let { activeNetwork ->
            connectivityManager.getNetworkCapabilities(activeNetwork)
                ?.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                        else -> false
                    }
                }
        }
    } ?: false
}

fun isWifiConnected(): Boolean {
    // Any exception, for example from the service lookup, is reported as not connected.
    return try {
        val connectivityManager =
            MainApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val currentNetwork = connectivityManager?.activeNetwork
        if (currentNetwork != null) {
            val networkCapabilities =
                connectivityManager?.getNetworkCapabilities(
                    currentNetwork
                )
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            ) {
                return true
            }
        }
        false
    } catch (e: Exception) {
        false
    }
}

fun isInternetConnectionAvailable(): Boolean {
    // Short-circuits, so the Wi-Fi check runs only when the cellular check returns false.
    return isCellularConnectionAvailable || isWifiConnected()
}
