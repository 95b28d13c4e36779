/*
 * Shows a dialog with a single review option. A tap on it is passed to the registered listener,
 * and the dialog is then dismissed.
 */
package com.zalravia.order;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;

public class YQOrderOverlyDialog extends DialogFragment implements View.OnClickListener {

    public interface OnOptionClickListener {
        void onOptionSelected(View view);
    }

    private OnOptionClickListener listener;

    public YQOrderOverlyDialog() {
        // The style is set in the constructor so it is in place before the dialog is created.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.homework_select_dialog_style);
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void onPositionChanged(int position) {
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before any tap, because listener is called without a
        // null check.
        listener.onOptionSelected(v);
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_overly, container, false);
        // Only the review view is wired, so it is the one option that reaches onClick.
        view.findViewById(R.id.review).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
