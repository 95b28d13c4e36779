/*
 * A bottom-sheet dialog showing a card's title with its subtitle, plus its description. The caller
 * sets the texts through setters before showing it. They are saved to and restored from instance
 * state, so they survive recreation. bindView sets the content area to half the screen height,
 * fills in the texts and wires the close targets.
 */
package com.zalravia.homeactivity.learncard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

public class YQLearnCardSummaryDialog extends YQBaseDialogFragment implements View.OnClickListener
{

    private String title;
    private String subTitle;
    private String desc;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private static final String KEY_TITLE = "summary_title";
    private static final String KEY_SUB_TITLE = "summary_sub_title";
    private static final String KEY_DESC = "summary_desc";

    /**
     * A recreated dialog loses the values passed to its setters, so they are restored here from
     * the bundle written in onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            subTitle = savedInstanceState.getString(KEY_SUB_TITLE);
            desc = savedInstanceState.getString(KEY_DESC);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_SUB_TITLE, subTitle);
        outState.putString(KEY_DESC, desc);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the close icon, the outer layout or the content container dismiss the dialog.
        // ll_summary_content also gets this listener but is not in this list, so taps on it are
        // consumed without dismissing.
        if (id == R.id.iv_summary_close ||
                id == R.id.rl_card_summary ||
                id == R.id.rl_summary_content) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_card_summary;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment dialog) {

        setGravityBottom(true);
        setAnimationStyle(R.style.bottom_sheet_animation);

        RelativeLayout container = (RelativeLayout) holder.findView(R.id.rl_summary_content);
        Window window = getDialog().getWindow();

        if (window != null) {
            // 设置屏幕高度的一半
            int dialogHeight = getScreenHeight(context) / 2;
            container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight));

        }


        // A title or subtitle that was never set appears as the text "null", because of string
        // concatenation.
        holder.setText(R.id.tv_summary_title, this.title + " - " + this.subTitle);
        holder.setText(R.id.tv_summary_content, this.desc);

        holder.setOnClickListener(R.id.iv_summary_close, this);
        holder.setOnClickListener(R.id.rl_card_summary, this);
        holder.setOnClickListener(R.id.rl_summary_content, this);
        holder.setOnClickListener(R.id.ll_summary_content, this);
    }
}
