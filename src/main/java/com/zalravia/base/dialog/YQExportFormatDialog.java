/*
 * A bottom sheet for choosing between two export layouts: the left row sets format 2 and the right
 * row sets format 1. Each tap ticks that row's checkbox, unticks the other and swaps both images
 * to their themed selected or unselected icons. Confirm reports the current format to the
 * FormatListener and closes the sheet, while the close icon only dismisses. exportFormat starts at
 * 2, the left option, and the initial checkbox and image state comes from the layout.
 */
package com.zalravia.base.dialog;

import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;

public class YQExportFormatDialog extends YQBaseDialogFragment {
    private FormatListener formatListener;
    /**
     * 2 is the left option and 1 the right. Confirm reports 2 if neither row is tapped.
     */
    private int exportFormat = 2;

    /**
     * Maps icon codes to theme attributes: 1 is left selected, 2 right selected, 3 left
     * unselected, 4 right unselected, and any other code falls back to left selected. It resolves
     * against getContext() on each call, so the fragment must be attached.
     */
    private TypedValue resolveFormatIcon(int id) {
        if (id == 1) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.ic_format_left_selected);
        } else if (id == 2) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.ic_format_right_selected);
        } else if (id == 3) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.ic_format_left_unselected);
        } else if (id == 4) {
            return ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.ic_format_right_unselected);
        } else {
            return ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.ic_format_left_selected);
        }
    }

    public static YQExportFormatDialog newInstance() {
        return new YQExportFormatDialog();
    }

    public YQExportFormatDialog setFormatListener(FormatListener formatListener) {
        this.formatListener = formatListener;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment fragment) {
        setCanceledOnTouchOutside2(false);
        setGravityBottom(true);

        CheckBox leftCheckBox = viewHolder.findView(R.id.cb_explain_last);
        ImageView leftImageView = viewHolder.findView(R.id.iv_explain_last);
        CheckBox rightCheckBox = viewHolder.findView(R.id.cb_explain_together);
        ImageView rightImageView = viewHolder.findView(R.id.iv_explain_together);

        viewHolder.setOnClickListener(R.id.ll_explain_last, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left row: format 2, showing icon 1 on the left image and icon 4 on the right.
                YQExportFormatDialog.this.exportFormat = 2;
                leftCheckBox.setChecked(true);
                rightCheckBox.setChecked(false);
                leftImageView.setImageResource(YQExportFormatDialog.this.resolveFormatIcon(1).resourceId);
                rightImageView.setImageResource(YQExportFormatDialog.this.resolveFormatIcon(4).resourceId);
            }
        });

        viewHolder.setOnClickListener(R.id.ll_explain_together, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right row mirrors it: format 1, showing icon 3 on the left image and icon 2
                // on the right.
                YQExportFormatDialog.this.exportFormat = 1;
                leftCheckBox.setChecked(false);
                rightCheckBox.setChecked(true);
                leftImageView.setImageResource(YQExportFormatDialog.this.resolveFormatIcon(3).resourceId);
                rightImageView.setImageResource(YQExportFormatDialog.this.resolveFormatIcon(2).resourceId);
            }
        });

        viewHolder.setOnClickListener(R.id.tv_format_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing at all. Otherwise the dialog is
                // dismissed before the format is reported.
                if (YQExportFormatDialog.this.formatListener != null) {
                    YQExportFormatDialog.this.dismiss();
                    YQExportFormatDialog.this.formatListener.onFormatSelected(YQExportFormatDialog.this.exportFormat);
                }
            }
        });

        viewHolder.setOnClickListener(R.id.iv_format_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YQExportFormatDialog.this.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_export_format;
    }


    public interface FormatListener {

        void onFormatSelected(int format);
    }
}
