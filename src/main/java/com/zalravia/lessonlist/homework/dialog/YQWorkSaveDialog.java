/*
 * Confirmation dialog that only reports whether the user chose to save or not to save. Its two
 * buttons call the listener's onSave or onDiscard and pass this dialog fragment, leaving the
 * caller to act on the choice and dismiss the dialog.
 */
package com.zalravia.lessonlist.homework.dialog;

import android.view.View;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

/**
 *  客观题的填空题,退出作业选择保存弹框
 */
public class YQWorkSaveDialog extends YQBaseDialogFragment {

    private YQWorkSaveDialog.SaveDecisionListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_work_save;
    }

    /**
     * Sets a width margin of 30dp and, unlike the encourage dialog, allows dismissal by outside
     * touch.
     */
    public static YQWorkSaveDialog newInstance() {
        YQWorkSaveDialog dialog = new YQWorkSaveDialog();

        // set some dialog preference
        dialog.setWidthMarginDp(30);
        dialog.setCanceledOnTouchOutside2(true);
        return dialog;
    }

    public YQWorkSaveDialog setListener(YQWorkSaveDialog.SaveDecisionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With no listener set, both buttons do nothing, and nothing in this method dismisses the
     * dialog.
     */
    @Override
    public void bindView(YQBaseDialogFragment.ViewHolder holder, final YQBaseDialogFragment fragment) {
        holder.setOnClickListener(R.id.tv_work_not_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDiscard(fragment);
                }
            }
        });

        holder.setOnClickListener(R.id.tv_work_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave(fragment);
                }
            }
        });
    }

    /**
     * Both callbacks receive the fragment so the receiver can dismiss it after handling the
     * choice.
     */
    public interface SaveDecisionListener {
        void onSave(YQBaseDialogFragment dialogFragment);
        void onDiscard(YQBaseDialogFragment dialogFragment);
    }
}
