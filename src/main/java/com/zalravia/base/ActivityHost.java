package com.zalravia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.zalravia.extensible.request.ApiException;

import java.util.Map;

/**
 * What a screen offers to shared code (one-key login, Flutter channels): its contexts and fragment
 * managers, loading, toasts and dialogs, error handling, result codes and page parameters.
 * YQBaseActivity implements it; the default methods are the other names callers use for the same
 * members.
 */
public interface ActivityHost {

    @NonNull
    Context getAppContext();

    @NonNull
    Context getHostContext();

    @NonNull
    Activity getHostActivity();

    void showAccountCloseWithType(int closeType, boolean isTourAccount);

    void showLoading();

    void dismissLoading();

    void showTitledDialog(String title, String message, int positiveButton, int negativeButton,
                          DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negListener);

    void handleApiError(Context context, ApiException exception);

    void showMessageToast(String message);

    @NonNull
    Map<String, String> getPageParamsMap();

    @NonNull
    PackageManager getHostPackageManager();

    void setResultCode(int resultCode);

    String getStringById(int resId);

    FragmentManager getHostFragmentManager();

    @NonNull
    android.app.FragmentManager getLegacyFragmentManager();

    void saveTargetRemindDate();

    void showToastRes(int textId);

    @NonNull
    String getHostPackageName();

    int getContainerId();

    /** Members of the activity itself that callers reach through this interface. */
    void showToast(String message);

    String getString(int resId);

    void finish();

    Application getApplication();

    android.app.FragmentManager getFragmentManager();

    default Activity getActivity() {
        return getHostActivity();
    }

    default Context getContext() {
        return getHostContext();
    }

    default void hideLoading() {
        dismissLoading();
    }

    default void handleError(Context context, ApiException exception) {
        handleApiError(context, exception);
    }

    default void showStatusDialog(int closeType, boolean isTourAccount) {
        showAccountCloseWithType(closeType, isTourAccount);
    }

    default Map<String, String> getTrackParams() {
        return getPageParamsMap();
    }

    default int getNavigationBarType() {
        return getContainerId();
    }

    default void openMapPage() {
        saveTargetRemindDate();
    }

    default int getActivityType() {
        return getContainerId();
    }

    default FragmentManager getSupportFragmentManagerOrNull() {
        return getHostFragmentManager();
    }

    /** The platform (android.app) fragment manager, for the dialogs built on it. */
    default android.app.FragmentManager getPlatformFragmentManager() {
        return getFragmentManager();
    }
}
