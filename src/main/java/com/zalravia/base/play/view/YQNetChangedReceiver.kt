/*
 * Reacts to connectivity broadcasts by classifying the current Wi-Fi and mobile state. It calls
 * callBack.onDismiss when only mobile data is connected. It records a lost-connection flag when
 * nothing is connected and clears it for the other recognized states. Below Lollipop it queries
 * the two network types directly, and from Lollipop on it scores all networks. callBack is
 * lateinit, so it must be assigned before the first broadcast arrives.
 */
package com.zalravia.base.play.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import com.zalravia.base.utils.LogUtils.LogUtils2

class YQNetChangedReceiver : BroadcastReceiver() {
    lateinit var callBack: SimpleCallback
    /**
     * Set when no connection is seen and cleared by the other recognized states. Only the
     * pre-Lollipop path reads it, for logging.
     */
    private var pendingReconnect = false

    override fun onReceive(context: Context, intent: Intent?) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Assumes the device reports both a Wi-Fi and a mobile network type.
            val mWiFiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!
            val mMobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!
            LogUtils2.logError(
                mMobileNetInfo.isConnected.toString() + "onReceive" + mWiFiNetInfo.isConnected
            )
            //wifi断开，移动网络断开
            if (!mWiFiNetInfo.isConnected && !mMobileNetInfo.isConnected) {
                pendingReconnect = true
                //wifi连接，移动网络连接
            } else if (mWiFiNetInfo.isConnected && mMobileNetInfo.isConnected()) {
                if (pendingReconnect) {
                    LogUtils2.logError("11111")
                }
                pendingReconnect = false
                //wifi连接，移动网络断开
            } else if (mWiFiNetInfo.isConnected && !mMobileNetInfo.isConnected()) {
                if (pendingReconnect) {
                    LogUtils2.logError("22222")
                }
                pendingReconnect = false
                //wifi断开，移动网络连接
            } else if (!mWiFiNetInfo.isConnected && mMobileNetInfo.isConnected()) {
                if (callBack != null) {
                    callBack!!.onDismiss()
                }
                pendingReconnect = false
            }
        } else {
            val networks = connectivityManager.allNetworks
            // Each network adds a weight: 1 for mobile that is not connected, 2 for connected
            // mobile, and 4 for any Wi-Fi, connected or not. For example, Wi-Fi plus connected
            // mobile gives 6, Wi-Fi alone gives 4, and no networks gives 0.
            var flag = 0
            for (i in networks.indices) {
                val info = connectivityManager.getNetworkInfo(networks[i]) ?: continue
                if (info.type == ConnectivityManager.TYPE_MOBILE && !info.isConnected) {
                    flag += 1
                }
                if (info.type == ConnectivityManager.TYPE_MOBILE && info.isConnected) {
                    flag += 2
                }
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    flag += 4
                }
            }
            LogUtils2.logError(flag.toString() + "onReceive")
            // Sums not listed, such as 1 (only disconnected mobile), 3, or 8 (two Wi-Fi networks),
            // change nothing and do not call the callback.
            when (flag) { // 网络连接状态判断
                0 -> pendingReconnect = true // 网络连接失败
                // A sum of 2 arises only from a single connected mobile network with no Wi-Fi
                // present. This matches the pre-Lollipop branch for Wi-Fi off and mobile on.
                2 -> {
                    pendingReconnect = false
                    if (callBack != null) {
                        callBack!!.onDismiss()
                    }
                }
                4, 5, 6 -> {
                    pendingReconnect = false
                }
            }
        }
    }
}
