/*
 * Tells the user which target their course already matches and offers to replace the target or go
 * to class. YQBaseDialogFragment supplies the layout through getLayoutId and calls bindView to
 * configure the window and fill in the view. setCurrentTargetName and setListener must be called
 * before binding. Either button notifies the listener and then closes the dialog.
 */
package com.zalravia.base.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;

public class YQMatchingCourseDialog extends YQBaseDialogFragment implements View.OnClickListener {

    private MatchingActionListener listener;

    public interface MatchingActionListener {

        void onReplaceTarget();

        /**
         * A callback for the go-to-class button; it does not close anything by itself, because the
         * dialog closes itself after calling it.
         */
        void dismiss();
    }

    public YQMatchingCourseDialog() {
        super();
        setStyle(STYLE_NO_FRAME, R.style.YQBaseDialogFragment);
    }

    public void setListener(MatchingActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shown as plain text when bindView runs; if it was never set, the TextView is given null.
     */
    private String currentTargetName;

    public void setCurrentTargetName(String currentTargetName) {
        this.currentTargetName = currentTargetName;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_replace_the_target) {
            if (listener != null) {
                listener.onReplaceTarget();
            }
            // Both buttons close with dismissAllowingStateLoss, so a click after state has been
            // saved does not throw.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_go_to_the_class) {
            if (listener != null) {
                listener.dismiss();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_matching_course;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment t) {
        // Uses a 45 dp side margin, lets an outside touch close the dialog, and dims the
        // background by 0.7.
        t.setWidthMarginDp(45);
        t.setCanceledOnTouchOutside2(true);
        t.setDimAmount(0.7f);

        TextView matchedCurrentTarget = viewHolder.findView(R.id.tv_matched_current_target);
        matchedCurrentTarget.setText(currentTargetName);

        viewHolder.findView(R.id.tv_replace_the_target).setOnClickListener(this);
        viewHolder.findView(R.id.tv_go_to_the_class).setOnClickListener(this);
    }
}
