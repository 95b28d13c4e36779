/*
 * Renders comment-rule items into rows, each with a type-based icon, a title and an optional
 * description. Rows with a description get an arrow whose selected state shows or hides the
 * description area, and every bind starts collapsed.
 */
package com.zalravia.base.view.discussview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.mission.api.YQCommentRule;

import java.util.List;

public class YQCommentRuleAdapter extends BaseQuickAdapter<YQCommentRule.YQRule, BaseViewHolder> {
    /**
     * Any type other than 1 or 2 falls through to the encourage icon.
     */
    private static final int TYPE_REMIND = 1;    // 提醒
    private static final int TYPE_WARNING = 2;   // 警示
    private static final int TYPE_ENCOURAGE = 3; // 鼓励
    public YQCommentRuleAdapter(@Nullable List<YQCommentRule.YQRule> data) {
        super(R.layout.item_comment_rule, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQCommentRule.YQRule item) {
        // 设置图标
        TypedValue typedValue;
        // Icons come from theme attributes, so they follow the active theme.
        if (item.getType() == TYPE_REMIND) {
            typedValue = ThemeViewHelper.getInstance().resolveThemeValue(mContext, R.attr.ic_comment_remind);
        } else if (item.getType() == TYPE_WARNING) {
            typedValue = ThemeViewHelper.getInstance().resolveThemeValue(mContext, R.attr.ic_warning);
        }else{
            typedValue = ThemeViewHelper.getInstance().resolveThemeValue(mContext, R.attr.ic_encourage);
        }

        helper.setImageResource(R.id.iv_comment_rule_icon, typedValue.resourceId);

        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_comment_rule_title, item.getName());
        }

        if (!TextUtils.isEmpty(item.getDesc())) {
            helper.setText(R.id.tv_rule_desc, item.getDesc());
        }

        // The expand arrow area appears only when there is a description to reveal.
        helper.setVisible(R.id.ll_comment_rule_right, !TextUtils.isEmpty(item.getDesc()));
        ImageView imageView = (ImageView) helper.getView(R.id.iv_comment_rule_open);
        // Recycled rows are reset to collapsed on each bind.
        imageView.setSelected(false);
        // With false, the BaseViewHolder setGone helper hides the detail area.
        helper.setGone(R.id.ll_bottom_desc, false);

        helper.setOnClickListener(R.id.ll_rule_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后显示/隐藏规则详情区域
                if (!TextUtils.isEmpty(item.getDesc())) {
                    // Flips the arrow, then shows the detail area when the arrow is selected.
                    imageView.setSelected(!imageView.isSelected());
                    helper.setGone(R.id.ll_bottom_desc, imageView.isSelected());
                }
            }
        });
    }
}
