/*
 * Binds recommended items to rows of item_recommended_list. Each row shows the item's contents and
 * an icon chosen by the item's object type through theme attributes. The view with id view is
 * hidden on the last row and shown on every other row.
 */
package com.zalravia.map.challenge;

import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.common.YQRecommendedModule;

import java.util.List;

public class YQRecommendedListAdapter extends BaseQuickAdapter<YQRecommendedModule.SubmitResultAdBean, BaseViewHolder> {

    /**
     * One TypedValue is reused for every lookup, so binding a row allocates none; its resourceId
     * is read right after each resolveAttribute.
     */
    private final TypedValue resolvedValue = new TypedValue();

    public YQRecommendedListAdapter(@Nullable List<YQRecommendedModule.SubmitResultAdBean> data) {
        super(R.layout.item_recommended_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQRecommendedModule.SubmitResultAdBean item) {
        helper.setText(R.id.tv_content, item.getContents());

        // Types 0 to 8 map to icons, and 3, 4 and 5 share the discussion-list icon; example: type
        // 4 resolves topic_icon_recommend_discussion_list.
        switch (item.getObject().getObjectType()) {
            case 0:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_learning_card, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            case 1:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_website, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            case 2:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_curriculum, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            case 3:
            case 4:
            case 5:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_discussion_list, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            case 6:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_handout, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            case 7:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_notes_of_xueba, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            case 8:
                mContext.getTheme().resolveAttribute(R.attr.topic_icon_recommend_practice, resolvedValue, true);
                helper.setImageResource(R.id.iv_image, resolvedValue.resourceId);
                break;
            // Other types show no image.
            default:
                // Setting resource 0 also clears an icon left over when a recycled row is rebound.
                helper.setImageResource(R.id.iv_image, 0);
                break;
        }

        // Example: with 5 items, the row at position 4 hides the view and rows 0 to 3 show it.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setGone(R.id.view, false);
        } else {
            helper.setGone(R.id.view, true);
        }
    }
}
