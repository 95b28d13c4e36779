/*
 * Answers the personal-data dialog opened by PrivacyConfirmListener, reading the pending request's
 * state back from that listener. Agreeing shows a message, then either reports success or
 * continues into the permission check. Disagreeing runs the finish callback, reports refusal and
 * dismisses the dialog.
 */
package com.zalravia.base;

import com.zalravia.base.dialog.YQPersonalDialog;
import com.zalravia.base.utils.permission.PermissionManager;

class PersonalAgreementHandler implements YQPersonalDialog.AgreeCallback {
    final PrivacyConfirmListener confirmListener;
    final YQPersonalDialog personalDialog;

    PersonalAgreementHandler(PrivacyConfirmListener confirmListener, YQPersonalDialog personalDialog) {
        this.confirmListener = confirmListener;
        this.personalDialog = personalDialog;
    }

    @Override
    public void onClickAgree() {
        confirmListener.activity.showMessage("\u6388\u6743\u6210\u529f\uff0c\u8bf7\u518d\u6b21\u70b9\u51fb\u529f\u80fd\u53bb\u4f7f\u7528");
        PrivacyConfirmListener listener = confirmListener;
        String[] permissions = listener.permissions;
        // With no permissions requested there is nothing left to check, so agreement is reported
        // as (true, true) and the permission check is skipped.
        if (permissions == null) {
            YQBaseActivity.AgreementResultCallback resultCallback = listener.resultCallback;
            if (resultCallback != null) {
                resultCallback.onAgreementResult(true, true);
            }
            return;
        }
        listener.activity.checkPermissions(listener.context, permissions, listener.descriptions, listener.title,
                listener.content, listener.resultCallback);
    }

    @Override
    public void onClickDisagree() {
        // The finish callback runs before the result callback, and either one may be null.
        PermissionManager.FinishCallback finishCallback = confirmListener.finishCallback;
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
        YQBaseActivity.AgreementResultCallback resultCallback = confirmListener.resultCallback;
        if (resultCallback != null) {
            resultCallback.onAgreementResult(false, false);
        }
        // Allowing state loss lets the dismiss go through even after the activity has saved its
        // state.
        personalDialog.dismissAllowingStateLoss();
    }
}
