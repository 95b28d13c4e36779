/*
 * For a logged-in user, handles a connectivity broadcast: it broadcasts syncLessonStatus, turns
 * NetworkUtils off and compares the current network with the NET_STATE value stored in
 * UserPreferences. A change to mobile, or a switch from mobile to Wi-Fi, writes the new state and
 * resumes pending homework video uploads. Pre-Lollipop devices query the Wi-Fi and mobile
 * connections directly. Newer devices walk every network and then check again when Wi-Fi is
 * disabled.
 */
package com.zalravia.base.recieve;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.extensible.homeworkvideo.HomeworkVideoUploader;
import com.zalravia.logicprocessor.model.YQSDKManagerCheck;

public class YQNetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Loaded from the NET_STATE preference at the start of each broadcast; 0 means nothing has
     * been stored yet.
     */
    private int networkState = 0;
    /**
     * Set when a connected Wi-Fi network is seen and cleared only in the Wi-Fi-disabled branch,
     * which uses it to detect a drop from Wi-Fi to mobile.
     */
    private boolean wifiConnected;

    /**
     * State codes written to NET_STATE: 1001 Wi-Fi, 1002 mobile, 1003 none.
     */
    public int STATE_WIFI = 1001;
    public int STATE_MOBILE = 1002;
    public int STATE_NONE = 1003;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Broadcasts are ignored until a user is logged in.
            if(!UserSession.getInstance().isLoggedIn()) return;

            Intent syncIntent = new Intent();
            syncIntent.setAction("syncLessonStatus");
            context.sendBroadcast(syncIntent);

            if (NetworkUtils.isInitialized()) {
                NetworkUtils.getInstance().setEnabled(false);
            }

            // The stored value is used as the baseline. Writes made later in this call go only to
            // preferences, so every comparison below uses the value read here.
            networkState = UserPreferences.getInstance().getInt("NET_STATE",networkState);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                boolean wifi = false;
                boolean mobile = false;
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    wifi = true;
                }

                if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                    mobile = true;
                }

                // With both connected, Wi-Fi wins. Uploads resume only when moving from mobile,
                // for example stored 1002 becomes 1001; stored 0 or 1003 only records Wi-Fi.
                if (wifi && mobile) {
                    if (networkState != STATE_WIFI) {
                        if(networkState == STATE_MOBILE) {
                            resumeHomeworkUpload();
                        }
                        UserPreferences.getInstance().putInt("NET_STATE",STATE_WIFI);
                    }
                } else if (wifi) {
                    if (networkState != STATE_WIFI) {
                        UserPreferences.getInstance().putInt("NET_STATE",STATE_WIFI);
                    }
                } else if (mobile) {
                    // Any move onto mobile, including from no network, resumes uploads.
                    if (networkState != STATE_MOBILE) {
                        UserPreferences.getInstance().putInt("NET_STATE",STATE_MOBILE);
                        resumeHomeworkUpload();
                    }
                } else if (networkState != STATE_NONE) {
                    UserPreferences.getInstance().putInt("NET_STATE",STATE_NONE);
                }
            } else {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // Each network may write NET_STATE, so with several networks the last one
                // processed decides the stored state.
                Network[] networks = manager.getAllNetworks();

                for (Network network : networks) {
                    NetworkInfo networkInfo = manager.getNetworkInfo(network);
                    // A network with no info ends the whole broadcast, skipping the Wi-Fi-disabled
                    // checks below.
                    if (networkInfo == null || networkInfo.getTypeName() == null) {
                        return;
                    }

                    if (networkInfo.getTypeName().contains("WIFI") && networkInfo.isConnected()) {
                        wifiConnected = true;
                        if (networkState != STATE_WIFI) {
                            if(networkState == STATE_MOBILE) {
                                resumeHomeworkUpload();
                            }
                            UserPreferences.getInstance().putInt("NET_STATE",STATE_WIFI);
                        }
                    } else if (networkInfo.getTypeName().contains("MOBILE") && networkInfo.isConnected()) {
                        if (networkState != STATE_MOBILE) {
                            UserPreferences.getInstance().putInt("NET_STATE",STATE_MOBILE);
                            resumeHomeworkUpload();
                        }
                    } else {
                        if (networkState != STATE_NONE) {
                            UserPreferences.getInstance().putInt("NET_STATE",STATE_NONE);
                        }
                    }
                }

                // With Wi-Fi enabled, the per-network loop alone decides the state.
                if (isWifiEnabled(context)) {
                } else {
                    // Wi-Fi was seen connected in this instance, Wi-Fi is now off and some network
                    // is still connected, so the state is recorded as mobile.
                    if (hasConnectedNetwork(context) && wifiConnected) {
                        wifiConnected = false;
                        UserPreferences.getInstance().putInt("NET_STATE",STATE_MOBILE);
                        resumeHomeworkUpload();
                    } else if (networks.length == 0 && !isWifiConnected(context) && !isMobileConnected(context)) {
                        if (networkState != STATE_NONE) {
                            UserPreferences.getInstance().putInt("NET_STATE",STATE_NONE);
                            resumeHomeworkUpload();
                        }
                    } else if (!hasConnectedNetwork(context)) {
                        UserPreferences.getInstance().putInt("NET_STATE",STATE_NONE);
                        resumeHomeworkUpload();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes uploads only for a logged-in user when the OSS switch is open.
     */
    private void resumeHomeworkUpload(){
        if(UserSession.getInstance().isLoggedIn() && YQSDKManagerCheck.Companion.isOssSwitchOpen()) {
            HomeworkVideoUploader.getInstance().resumePendingUploads();
        }
    }

    /**
     * Same conditions as resumeHomeworkUpload, but cancels all uploads instead.
     */
    private void pauseHomeworkUpload(){
        if(UserSession.getInstance().isLoggedIn() && YQSDKManagerCheck.Companion.isOssSwitchOpen()) {
            HomeworkVideoUploader.getInstance().cancelAllUploads();
        }
    }

    /**
     * Checks only the active network, so it returns false when nothing is active.
     */
    public boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True as soon as any network reported by getAllNetworkInfo is in the CONNECTED state; false
     * when the manager or the list is null or empty.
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
}
