/*
 * Shows two dialogs that gate a flow behind a Callback2: one telling the user a permission is
 * missing, and one asking for SDK privacy consent. The callback runs only when the user chooses to
 * continue or has agreed. Choosing to set permissions ends without it. Consent is stored in
 * UserPreferences under PREFERENCE_AGREE_SDK_PRIVACY, so once the user agrees, later calls skip
 * the dialog and call back at once.
 */
package com.zalravia.base.utils;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQPayPermissionDialog;

public class PrivacyPermissionHelper {
    public static final PrivacyPermissionHelper INSTANCE = new PrivacyPermissionHelper();

    public interface Callback2 {
        void onFinished();
    }

    public static PrivacyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void showMissingPermissionDialog(YQBaseActivity activity, int i, Callback2 callback) {
        // Confirm, labelled continue_to_pay, dismisses the dialog and lets the caller proceed.
        // Cancel, labelled to_set_permissions, dismisses it and passes the activity to
        // PermissionSettingsJumper without calling back.
        YQConfirmDialog.newInstance().setListener(new YQConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(YQBaseDialogFragment logicDialog) {
                logicDialog.dismiss();
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onCancel(YQBaseDialogFragment logicDialog) {
                logicDialog.dismiss();
                PermissionSettingsJumper.getInstance().openPermissionSettings(activity);
            }
        }).setContentText(activity.getString(R.string.missing_permission)).setConfirmTextRes(R.string.continue_to_pay).setShowCloseIcon(true).setCancelTextRes(R.string.to_set_permissions).setWidthMarginDp(30).setCanceledOnTouchOutside2(true).showDirect(activity.getSupportFragmentManager());


    }

    public void showPrivacyDialog(YQBaseActivity activity, Callback2 callback) {

        boolean agree = UserPreferences.getInstance().getBoolean2("PREFERENCE_AGREE_SDK_PRIVACY",false);
        if (!agree)
            YQPayPermissionDialog.newInstance().setListener(new YQPayPermissionDialog.AgreeListener() {
                @Override
                public void onAgree() {
                    // The flag is written before the callback runs, so a callback that calls
                    // showPrivacyDialog again takes the immediate path.
                    UserPreferences.getInstance().putBoolean("PREFERENCE_AGREE_SDK_PRIVACY",true);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }).setWidthMarginDp(36).showDirect(activity.getSupportFragmentManager());
        else {
            if (callback != null) {
                callback.onFinished();
            }
        }


    }
}
