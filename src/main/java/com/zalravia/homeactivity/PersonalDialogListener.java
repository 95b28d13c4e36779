/*
 * Callback for the main consent dialog on the home screen. It carries the activity, the dialog,
 * the consent type and values, and whether privacy-policy wording is used. Agreeing stores the
 * consent, then calls the activity's initMobPush and showPersonalDialog. Disagreeing opens the
 * first of up to two reconfirmation dialogs, handled by AgainPersonalDialogListener and then
 * AgainAgreeListener; both read this object's fields.
 */
package com.zalravia.homeactivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.R;
import com.zalravia.base.dialog.YQAgainPersonalDialog;
import com.zalravia.base.dialog.YQPersonalDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.UserPreferences;

class PersonalDialogListener implements YQPersonalDialog.AgreeCallback {
    final YQHomeActivity activity;
    /**
     * Selects which preference key is written: 1 means the government value is stored, and any
     * other value means the personal value is stored.
     */
    final int type;
    final int govValue;
    final int personalValue;
    final YQPersonalDialog personalDialog;
    /**
     * Chooses the privacy-policy wording over the user-agreement wording in this dialog's
     * follow-ups.
     */
    final boolean isPrivacy;

    PersonalDialogListener(YQHomeActivity activity, YQPersonalDialog dialog, int type, int govValue, int personalValue, boolean isPrivacy) {
        this.activity = activity;
        personalDialog = dialog;
        this.type = type;
        this.govValue = govValue;
        this.personalValue = personalValue;
        this.isPrivacy = isPrivacy;
    }

    @Override
    public void onClickAgree() {
        // Sets the agreement flag to true. AgainAgreeListener sets the same flag to false when the
        // user quits.
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_AGREE_GOV", true);
        personalDialog.dismissAllowingStateLoss();
        if (type == 1) {
            UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL_GOV", govValue);
        } else {
            UserPreferences.getInstance().putInt("PREFERENCE_LOCAL_PERSONAL", personalValue);
            personalDialog.setContentText(AppMetaConfig.getInstance().getUserPolicyContent());
        }
        // Push setup starts only on this path, after consent has been stored.
        activity.initMobPush();
        activity.showPersonalDialog();
    }

    /**
     * 反对操作弹框
     */
    @Override
    public void onClickDisagree() {
        FragmentManager manager = activity.getSupportFragmentManager();
        //隐私协议再次确认的弹框
        YQAgainPersonalDialog personalDialog = new YQAgainPersonalDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title_name", isPrivacy ? activity.getString(R.string.you_need_to_agree_to_this_privacy) : activity.getString(R.string.you_need_to_agree_to_this_agreement));
        arguments.putString("INTENT_CONTENT", isPrivacy ? activity.getString(R.string.if_you_do_not_agree_privacy_policy) : activity.getString(R.string.if_you_do_not_agree_user_agreement));
        arguments.putString("INTENT_AGREE", isPrivacy ? activity.getString(R.string.see_pro_gov) : activity.getString(R.string.see_protocol));
        arguments.putString("INTENT_DISAGREE", activity.getString(R.string.still_do_not_agree_with));
        personalDialog.setArguments(arguments);
        // Not cancelable, so back presses and outside touches cannot skip the decision. The
        // original consent dialog stays open beneath it.
        personalDialog.setCancelable(false);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(personalDialog, "YQAgainPersonalDialog");
        transaction.commitAllowingStateLoss();
        personalDialog.setListener(new AgainPersonalDialogListener(this, personalDialog));
    }
}
