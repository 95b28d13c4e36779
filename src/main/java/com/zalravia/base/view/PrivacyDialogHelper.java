/*
 * Asks for privacy consent once per preference key. When the key already holds true, it reports
 * agreement at once. Otherwise it shows a non-cancelable privacy dialog and stores the user's
 * answer under that key before reporting it.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.YQNoRecreateActivity;
import com.zalravia.base.dialog.YQPermissionsPrivacyDialog;
import com.zalravia.base.utils.PreferenceStore;

public class PrivacyDialogHelper {
    private Context context;
    private String spKey;
    private String dialogContent;
    private PrivacyDialogCallback callback;

    public interface PrivacyDialogCallback {
        void onClickAgree();
        void onClickDisagree();
    }

    public PrivacyDialogHelper(Context context, String spKey, String dialogContent,
                               PrivacyDialogCallback callback) {
        this.context = context;
        this.spKey = spKey;
        this.dialogContent = dialogContent;
        this.callback = callback;
    }

    public void showPrivacyDialog() {
        // With no callback nothing happens, not even the stored-agreement check.
        if (callback == null) {
            return;
        }

        boolean agreed = PreferenceStore.getInstance().getBoolean2(spKey, false);
        if (agreed) {
            callback.onClickAgree();
            return;
        }

        FragmentManager fragmentManager;
        // The context must be one of these two activity types; any other context fails the cast.
        if (context instanceof YQBaseActivity) {
            fragmentManager = ((YQBaseActivity) context).getSupportFragmentManager();
        } else {
            fragmentManager = ((YQNoRecreateActivity) context).getSupportFragmentManager();
        }
        YQPermissionsPrivacyDialog dialog = new YQPermissionsPrivacyDialog();
        Bundle args = new Bundle();
        args.putString("INTENT_CONTENT", dialogContent);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "yqsdkPrivacyDialog");
        // commitAllowingStateLoss avoids an exception when the activity state is already saved,
        // though the dialog may then be lost.
        transaction.commitAllowingStateLoss();
        // The listener is set on the same thread right after the commit, before the dialog can
        // take any input.
        dialog.setListener(new YQPermissionsPrivacyDialog.PrivacyChoiceListener() {
            @Override
            public void onClickAgree() {
                PreferenceStore.getInstance().putBoolean(spKey, true);
                callback.onClickAgree();
                dialog.dismiss();
            }

            @Override
            public void onChoice(boolean agree) {
                // This path stores false and reports disagreement, so the dialog appears again on
                // the next call.
                PreferenceStore.getInstance().putBoolean(spKey, false);
                callback.onClickDisagree();
                dialog.dismiss();
            }
        });
    }
}
