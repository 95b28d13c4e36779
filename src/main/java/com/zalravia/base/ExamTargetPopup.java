/*
 * Full-screen popup that asks the user to keep or change their exam region, filled from string
 * resources chosen by whether the region is a province or a city. The constructor stores the
 * context and view and binds texts and click handlers at once, so both must be non-null when it is
 * built. Closing raises a capped counter in PreferenceStore before dismissing. Changing opens the
 * exam-target chooser, dismisses, and then tells the optional listener.
 */
package com.zalravia.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.UrlBuilder;

/**
 * 首页考试地区弹窗
 */
public class ExamTargetPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    private ExamTargetListener listener;

    /**
     * Picks which resource set bindViews uses; it is fixed at construction, so switching between
     * province and city needs a new popup.
     */
    private boolean isProvince;

    public ExamTargetPopup(Context context, View contentView, boolean isProvince) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.contentView = contentView;
        this.isProvince = isProvince;
        bindViews();
    }

    private void bindViews() {
        TextView title = contentView.findViewById(R.id.tv_title);
        TextView content = contentView.findViewById(R.id.tv_content);
        TextView desc1 = contentView.findViewById(R.id.tv_desc1);
        TextView desc2 = contentView.findViewById(R.id.tv_desc2);

        // Each of the four texts is a format resource filled with the region word and then parsed
        // as HTML; the first description uses the separate city1 or province1 word while the
        // others use the plain one.
        if (!isProvince) {
            title.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.want_to_exam_target, context.getResources().getString(R.string.city))));
            content.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.pop_exam_target_content, context.getResources().getString(R.string.city))));
            desc1.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.pop_exam_target_desc1, context.getResources().getString(R.string.city1))));
            desc2.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.pop_exam_target_desc2, context.getResources().getString(R.string.city))));
        } else {
            title.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.want_to_exam_target, context.getResources().getString(R.string.province))));
            content.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.pop_exam_target_content, context.getResources().getString(R.string.province))));
            desc1.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.pop_exam_target_desc1, context.getResources().getString(R.string.province1))));
            desc2.setText(UrlBuilder.fromHtmlCompat(context.getResources().getString(R.string.pop_exam_target_desc2, context.getResources().getString(R.string.province))));
        }

        // The backdrop and the content area get this listener too but match no branch in onClick,
        // so taps on them do nothing and do not close the popup.
        contentView.findViewById(R.id.rl_pop).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        contentView.findViewById(com.hyphenate.helpdesk.R.id.rl_content).setOnClickListener(this);
        contentView.findViewById(R.id.tv_change).setOnClickListener(this);
    }

    public void setListener(ExamTargetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.tv_close) {
            // Reads 0 when the key is absent, and the count only grows while it is 3 or less, so
            // it stops at 4: a stored 3 becomes 4, and a stored 4 stays 4.
            int times = PreferenceStore.getInstance().getInt2("KEY_CLICK_EXAM_TARGET", 0);
            if (times <= 3) {
                times++;
                PreferenceStore.getInstance().putInt("KEY_CLICK_EXAM_TARGET", times);
            }
            dismiss();
        } else if (id == R.id.tv_change) {
            // Opens the chooser marked as started from this popup and not from the home page.
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withBoolean("INTENT_FROM_HOME", false)
                    .withBoolean("KEY_POP_CHOOSE_EXAM_TARGET", true)
                    .withBoolean("KEY_CHOOSE_EXAM_TARGET", true)
                    .navigation();
            dismiss();
            // The listener is optional; without setListener a change still navigates and
            // dismisses, and only the callback is skipped.
            if (listener != null) {
                listener.onTargetChanged();
            }
        }
    }

    /**
     * Implemented by the popup's owner to react to a region change; it is called after navigation
     * has started and the popup has been dismissed.
     */
    public interface ExamTargetListener {
        /**
         * 考试地区切换
         */
        void onTargetChanged();
    }
}
