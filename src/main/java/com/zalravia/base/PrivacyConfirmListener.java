/*
 * Handles the privacy-confirmation dialog shown before a permission request, holding everything
 * that request needs so PersonalAgreementHandler can resume it. Cancelling runs the optional
 * finish callback, reports (false, false) and dismisses the dialog. Confirming dismisses this
 * dialog, records that the personal dialog was shown, and opens a non-cancelable YQPersonalDialog
 * whose answer goes to PersonalAgreementHandler.
 */
package com.zalravia.base;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQPersonalDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.permission.PermissionManager;

class PrivacyConfirmListener implements YQConfirmDialog.ConfirmListener {
    final YQBaseActivity activity;
    final String[] permissions;
    final YQBaseActivity.AgreementResultCallback resultCallback;
    final Context context;
    final String[] descriptions;
    final String title;
    final String content;
    final PermissionManager.FinishCallback finishCallback;

    PrivacyConfirmListener(YQBaseActivity activity, String[] permissions,
            YQBaseActivity.AgreementResultCallback resultCallback, Context context, String[] descriptions,
            String title, String content, PermissionManager.FinishCallback finishCallback) {
        this.activity = activity;
        this.permissions = permissions;
        this.resultCallback = resultCallback;
        this.context = context;
        this.descriptions = descriptions;
        this.title = title;
        this.content = content;
        this.finishCallback = finishCallback;
    }

    @Override
    public void onCancel(YQBaseDialogFragment fragment) {
        PermissionManager.FinishCallback callback = finishCallback;
        if (callback != null) {
            callback.onFinish();
        }
        YQBaseActivity.AgreementResultCallback callback1 = resultCallback;
        if (callback1 != null) {
            callback1.onAgreementResult(false, false);
        }
        fragment.dismiss();
    }

    @Override
    public void onConfirm(YQBaseDialogFragment fragment) {
        fragment.dismiss();
        try {
            // The flag is set before the dialog is added, so it stays recorded even if adding the
            // dialog throws below.
            AppConfig.getInstance().setPersonalDialogShown(true);
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            YQPersonalDialog dialog = new YQPersonalDialog();
            // Back presses and taps outside do not close it, so it needs an explicit agree or
            // disagree.
            dialog.setCancelable(false);
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(dialog, "personalDialog");
            // The commit only schedules the transaction on the main thread, so the callback set on
            // the next line is in place before the user can answer.
            transaction.commitAllowingStateLoss();
            dialog.setCallback(new PersonalAgreementHandler(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
