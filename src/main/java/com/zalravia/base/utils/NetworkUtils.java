package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalravia.account.AppContext;

/**
 * Network state of the device, read from ConnectivityManager through the application context.
 * The static calls answer at once; getInstance() gives the state holder, which can keep the
 * last active network it read while its cache is enabled (the change receiver turns it off).
 */
public class NetworkUtils {

    /** Practice submissions carry a submit id (need_submit_id / submit_id) in this version. */
    private static final boolean SUBMIT_ID_ENABLED = true;

    private static volatile NetworkState instance;

    private NetworkUtils() {
    }

    /** The state holder, created on first use. */
    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkUtils.class) {
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
        return instance;
    }

    /** True once the state holder has been created. */
    public static boolean isInitialized() {
        return instance != null;
    }

    /** Whether practice submissions send their submit id. */
    public static boolean isSubmitIdEnabled() {
        return SUBMIT_ID_ENABLED;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isOffline() {
        return !isNetworkAvailable();
    }

    public static boolean checkNetwork() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @SuppressLint("MissingPermission")
    static NetworkInfo activeNetwork() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The network state holder. While enabled it answers from the last network it read;
     * setEnabled(false) drops that and every question reads the system state again.
     */
    public static class NetworkState {

        private NetworkInfo cached;
        private boolean enabled;

        NetworkState() {
        }

        /** Turns the cached state on or off; turning it off drops what was cached. */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (!enabled) {
                cached = null;
            }
        }

        private NetworkInfo current() {
            if (enabled && cached != null) {
                return cached;
            }
            NetworkInfo info = activeNetwork();
            if (enabled) {
                cached = info;
            }
            return info;
        }

        public boolean isConnected() {
            NetworkInfo info = current();
            return info != null && info.isConnected();
        }

        public boolean isNetworkAvailable() {
            return isConnected();
        }

        public boolean isWifi() {
            NetworkInfo info = current();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        public boolean isWifiConnected() {
            return isWifi();
        }

        public boolean isMobileNetwork() {
            NetworkInfo info = current();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE", or "" without a network. */
        public String getNetworkTypeName() {
            NetworkInfo info = current();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return info.getTypeName();
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        }

        /** Same as getNetworkTypeName. */
        public String getNetworkType() {
            return getNetworkTypeName();
        }
    }
}
