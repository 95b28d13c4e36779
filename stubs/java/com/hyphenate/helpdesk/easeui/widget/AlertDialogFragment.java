/*
 * Builds a platform AlertDialog from the texts stored by the chained setters, then rebinds both
 * buttons once it shows: a button with a listener runs only that listener and stays open, and one
 * without a listener dismisses the dialog.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the helpdesk easeui module's AlertDialogFragment (vendor module, not on Maven
 * Central): a title, a text and two buttons.
 */
public class AlertDialogFragment extends DialogFragment {

    private String titleText;
    private String contentText;
    private String leftText;
    private View.OnClickListener leftListener;
    private String rightText;
    private View.OnClickListener rightListener;

    public AlertDialogFragment setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public AlertDialogFragment setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    /**
     * The left (cancel) button; a null text keeps the platform's "Cancel", a null listener just
     * closes.
     */
    public AlertDialogFragment setupLeftButton(String text, View.OnClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
        return this;
    }

    /**
     * The right (confirm) button; a null text keeps the platform's "OK", a null listener just
     * closes.
     */
    public AlertDialogFragment setupRightBtn(String text, View.OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(titleText)
                .setMessage(contentText)
                .setNegativeButton(leftText != null ? leftText : getString(android.R.string.cancel), null)
                .setPositiveButton(rightText != null ? rightText : getString(android.R.string.ok), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), leftListener);
                bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), rightListener);
            }
        });
        return dialog;
    }

    private void bind(View button, final View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
