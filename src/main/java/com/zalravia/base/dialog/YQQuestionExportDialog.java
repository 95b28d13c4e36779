/*
 * A dialog with three choices: cancel, export, or view export records. The last two dismiss the
 * dialog and then call the optional ExportListener.
 */
package com.zalravia.base.dialog;

import android.view.View;

import com.zalravia.R;

public class YQQuestionExportDialog extends YQBaseDialogFragment {


    private ExportListener listener;

    public static YQQuestionExportDialog newInstance() {
        return new YQQuestionExportDialog();
    }

    public YQQuestionExportDialog setListener(ExportListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment model) {
        // The width margin and outside-touch setting are applied each time the view is bound,
        // rather than in newInstance.
        setWidthMarginDp(30);
        setCanceledOnTouchOutside2(false);
        holder.setOnClickListener(R.id.tv_export_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        holder.setOnClickListener(R.id.ll_export, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs; without a listener, the tap
                // only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onExport();
                }
            }
        });


        holder.setOnClickListener(R.id.ll_export_record, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onExportRecord();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_question_export;
    }

    /**
     * Implemented by the caller; each method matches one of the two action rows.
     */
    public interface ExportListener {
        void onExport();

        void onExportRecord();
    }
}
