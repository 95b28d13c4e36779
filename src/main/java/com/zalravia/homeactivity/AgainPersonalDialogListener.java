/*
 * Handles the first reconfirmation dialog, which appears when the user rejects the consent dialog.
 * Agreeing only closes it, so the original consent dialog is still underneath. Disagreeing
 * replaces it with a second, non-cancelable reconfirmation dialog, handled by AgainAgreeListener,
 * whose agree button carries the quit-application label. The fields are package-visible so
 * AgainAgreeListener can reach this dialog and the shared PersonalDialogListener state.
 */
package com.zalravia.homeactivity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.R;
import com.zalravia.base.dialog.YQAgainPersonalDialog;

class AgainPersonalDialogListener implements YQAgainPersonalDialog.AgreementListener{
    final YQAgainPersonalDialog dialog;
    final PersonalDialogListener personalListener;
    AgainPersonalDialogListener(PersonalDialogListener personalListener, YQAgainPersonalDialog personalDialog) {
        this.personalListener = personalListener;
        dialog = personalDialog;
    }

    @Override
    public void onClickAgree() {
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onClickDisagree() {
        dialog.dismissAllowingStateLoss();
        FragmentManager manager = personalListener.activity.getSupportFragmentManager();
        YQAgainPersonalDialog personalDialog = new YQAgainPersonalDialog();
        Bundle arguments = new Bundle();
        // isPrivacy picks between the two title strings. The content and button labels are the
        // same either way.
        arguments.putString("title_name", personalListener.isPrivacy ? personalListener.activity.getString(R.string.student_think_about_it_again_gov) : personalListener.activity.getString(R.string.student_think_about_it_again_pri));
        arguments.putString("INTENT_CONTENT", personalListener.activity.getString(R.string.student_think_about_it_again_disagree));
        arguments.putString("INTENT_AGREE", personalListener.activity.getString(R.string.quit_the_application));
        arguments.putString("INTENT_DISAGREE", personalListener.activity.getString(R.string.look_again_at));
        personalDialog.setArguments(arguments);
        personalDialog.setCancelable(false);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(personalDialog, "YQAgain2PersonalDialog");
        // The commit is only scheduled, so attaching the listener right after it still happens
        // before the dialog is added and can be tapped.
        transaction.commitAllowingStateLoss();

        personalDialog.setListener(new AgainAgreeListener(this, personalDialog));
    }
}
