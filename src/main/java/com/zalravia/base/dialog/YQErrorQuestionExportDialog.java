/*
 * A notice dialog about error-question exports whose text depends on VIP status and on the export
 * type. Type "1" uses the daily-count strings, and any other type uses the half-year strings. The
 * setters must run before the view binds, because bindView reads isVip, exportType, exportCount
 * and dailyExportLimit at that point. Non-VIP users also see an extra block whose button closes
 * the dialog and then notifies the ExportCallback.
 */
package com.zalravia.base.dialog;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.view.DrawableSpan;

public class YQErrorQuestionExportDialog extends YQBaseDialogFragment implements View.OnClickListener {
    private boolean isVip = false;
    private int exportCount;
    private int dailyExportLimit;
    /**
     * bindView calls equals on this field, so it must be set before the view binds.
     */
    private String exportType;
    private YQErrorQuestionExportDialog.ExportCallback callback;
    private int displayMillis = 3 * 1000;
    private int timeoutMillis = 10 * 1000;

    public YQErrorQuestionExportDialog() {
    }

    public void setCallback(YQErrorQuestionExportDialog.ExportCallback callback) {
        this.callback = callback;
    }

    public void setExportCount(int count) {
        this.exportCount = count;
    }

    public void setDisplayMillis(int millis) {
        this.displayMillis = millis;
    }

    public void setExportType(String type) {
        this.exportType = type;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setDailyExportLimit(int dailyExportLimit) {
        this.dailyExportLimit = dailyExportLimit;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_know) {//知道啦
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_to_get_to_know){//了解一下
            // The dialog closes first, and the callback, if set, runs afterwards.
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onGetToKnow();
            }
        }
    }

    @Override
    public void bindView(YQBaseDialogFragment.ViewHolder viewHolder, YQBaseDialogFragment yqBaseDialogFragment) {
        yqBaseDialogFragment.setWidthMarginDp(45);
        yqBaseDialogFragment.setCanceledOnTouchOutside2(false);
        TextView exportContent = viewHolder.findView(R.id.tv_export_content);
        if (isVip) {
            String exportContentStart;
            if (exportType.equals( "1")) {
                // The six-character "{{{}}}" prefix is a placeholder. The span below covers
                // characters 0 to 6 and draws the VIP tag in its place, and the two spaces keep
                // the tag apart from the text.
                exportContentStart = "{{{}}}  " + getString(R.string.daily_export_content, dailyExportLimit);
            } else {
                exportContentStart = "{{{}}}  " + getString(R.string.vip_half_a_year_export_content);
            }

            // 用 VIP 标签图替换开头的占位符
            SpannableStringBuilder sb = new SpannableStringBuilder(exportContentStart);
            TypedValue vip = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.ic_tag_vip_in_force_2, vip, true);
            Drawable drawable = context.getResources().getDrawable(vip.resourceId);
            // Bounds are set to the intrinsic size because a drawable keeps empty bounds until
            // they are set, and a span draws it within them.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sb.setSpan(new DrawableSpan(drawable), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            exportContent.setText(sb);
            // VIP users get no extra block, and the get-to-know button is not wired for them.
            viewHolder.setVisible(R.id.rl_export_vip, false);
        } else {
            if (exportType.equals("1")) {
                // Here the content line shows exportCount, while the extra block shows
                // dailyExportLimit.
                exportContent.setText(getString(R.string.daily_export_content, exportCount));
                viewHolder.setText(R.id.tv_vip_content, getString(R.string.vip_daily_export_count, dailyExportLimit));
            } else {
                exportContent.setText(getString(R.string.no_vip_half_a_year_export_content));
                viewHolder.setText(R.id.tv_vip_content, getString(R.string.vip_half_a_year_export_num));
            }
            viewHolder.setVisible(R.id.rl_export_vip, true);
            viewHolder.setOnClickListener(R.id.tv_to_get_to_know, this);
        }

        // The acknowledge button is wired in both branches and only closes the dialog.
        viewHolder.setOnClickListener(R.id.tv_know, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_error_question_export;
    }

    public interface ExportCallback {

        void onGetToKnow();
    }
}
