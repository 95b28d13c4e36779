/*
 * Turns connectivity broadcasts into Wi-Fi, mobile or none callbacks on a NetworkStateListener,
 * calling it only when the state differs from lastState, which is kept in the receiver instance.
 * Pre-Lollipop devices query the Wi-Fi and mobile connections directly. Newer devices classify
 * each network by its type name and then check again when Wi-Fi is disabled.
 */
package com.zalravia.base.recieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class YQNetworkStateReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onNetworkChanged(String type, int state);
    }

    private NetworkStateListener listener;
    private boolean wifiConnected;
    /**
     * Starts at 0, which matches no state code, so the first classified broadcast always notifies.
     */
    private int lastState = 0;

    /**
     * Codes passed to the listener: 1001 Wi-Fi, 1002 mobile, 1003 none.
     */
    public int STATE_WIFI = 1001;
    public int STATE_MOBILE = 1002;
    public int STATE_NONE = 1003;

    /**
     * Matches "MOBILE" anywhere in the active network's type name, not the exact type constant.
     */
    public boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getTypeName().contains("MOBILE");
    }

    /**
     * True when any network from getAllNetworkInfo is CONNECTED; false when the manager or list is
     * null or empty.
     */
    public boolean hasConnectedNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * onReceive calls the listener without checking it, so it must be set before the receiver gets
     * any broadcast.
     */
    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }

            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // If either connection type is unknown, nothing is reported.
            if (wifiNetInfo == null || mobileNetInfo == null) {
                return;
            }

            // Both connected counts as Wi-Fi, the same as Wi-Fi alone.
            if (wifiNetInfo.isConnected() && mobileNetInfo.isConnected()) {
                if (lastState != STATE_WIFI) {
                    listener.onNetworkChanged("", STATE_WIFI);
                    lastState = STATE_WIFI;
                }
            } else if (wifiNetInfo.isConnected() && !mobileNetInfo.isConnected()) {
                if (lastState != STATE_WIFI) {
                    listener.onNetworkChanged("", STATE_WIFI);
                    lastState = STATE_WIFI;
                }
            } else if (!wifiNetInfo.isConnected() && mobileNetInfo.isConnected()) {
                if (lastState != STATE_MOBILE) {
                    listener.onNetworkChanged("", STATE_MOBILE);
                    lastState = STATE_MOBILE;
                }
            } else {
                if (lastState != STATE_NONE) {
                    listener.onNetworkChanged("", STATE_NONE);
                    lastState = STATE_NONE;
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();

            // A notification can fire for each network, so Wi-Fi followed by a connected mobile
            // network yields WIFI then MOBILE in one broadcast, leaving lastState at MOBILE.
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // A network without info ends processing, skipping the Wi-Fi-disabled checks.
                if (networkInfo == null || networkInfo.getTypeName() == null) {
                    return;
                }

                if (networkInfo.getTypeName().contains("WIFI") && networkInfo.isConnected()) {
                    wifiConnected = true;
                    if (lastState != STATE_WIFI) {
                        listener.onNetworkChanged("", STATE_WIFI);
                        lastState = STATE_WIFI;
                    }
                } else if (networkInfo.getTypeName().contains("MOBILE") && networkInfo.isConnected()) {
                    if (lastState != STATE_MOBILE) {
                        listener.onNetworkChanged("", STATE_MOBILE);
                        lastState = STATE_MOBILE;
                    }
                } else {
                    if (lastState != STATE_NONE) {
                        listener.onNetworkChanged("", STATE_NONE);
                        lastState = STATE_NONE;
                    }
                }
            }

            // The follow-up checks run only when Wi-Fi is disabled.
            if (isWifiEnabled(context)) {
            } else {
                // After Wi-Fi was seen connected, disabling Wi-Fi with another network still up
                // reports MOBILE without comparing lastState, then clears the Wi-Fi flag.
                if (hasConnectedNetwork(context) && wifiConnected) {
                    listener.onNetworkChanged("", STATE_MOBILE);
                    lastState = STATE_MOBILE;
                    wifiConnected = false;
                } else if (networks.length == 0 && !isWifiConnected(context) && !isMobileConnected(context)) {
                    if (lastState != STATE_NONE) {
                        listener.onNetworkChanged("", STATE_NONE);
                        lastState = STATE_NONE;
                    }
                }
            }
        }
    }
}
