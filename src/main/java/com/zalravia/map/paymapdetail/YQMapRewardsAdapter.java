/*
 * Binds reward items into list rows that show the reward's description and a type label. The label
 * comes from matching the reward's type string against five known values; any other value gets a
 * generic label.
 */
package com.zalravia.map.paymapdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.logicprocessor.model.common.YQReward;

public class YQMapRewardsAdapter extends YQRecyclerViewAdapter<YQReward, YQMapRewardsAdapter.RewardViewHolder> {

    public YQMapRewardsAdapter(Context context) {
        super(context);
    }

    /**
     * Every bind sets both text views, so a recycled row never keeps the labels of an earlier
     * reward.
     */
    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        final YQReward reward = items.get(position);
        holder.contentText.setText(reward.getDesc());

        // The string switch is case-sensitive, so "Course" or "VOUCHER" falls through to the
        // default label.
        switch (reward.getType()) {
            case "course":
                holder.typeText.setText(R.string.course);
                break;
            case "voucher":
                holder.typeText.setText(R.string.voucher);
                break;
            case "crystal":
                holder.typeText.setText(R.string.crystal);
                break;
            case "privileges":
                holder.typeText.setText(R.string.vip_reward_study_card);
                break;
            case "attachment":
                holder.typeText.setText(R.string.exclusive_materials);
                break;
            // Unknown or newer type strings still get a label here, so the row is never left with
            // an earlier reward's type text.
            default:
                holder.typeText.setText(R.string.other);
                break;
        }
        if (!TextUtils.isEmpty(reward.getLink())) {
            holder.rightImage.setVisibility(View.GONE);
        } else {
            holder.rightImage.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_detail_rewards, parent, false));
    }

    /**
     * Caches the description, type-label and arrow views looked up by id in
     * item_course_detail_rewards, plus the row view itself.
     */
    class RewardViewHolder extends BaseViewHolder {
        TextView contentText;
        ImageView rightImage;
        TextView typeText;
        View rootView;

        RewardViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);
            rightImage = itemView.findViewById(R.id.image_right);
            typeText = itemView.findViewById(R.id.icon_type);
            rootView = itemView;
        }

    }
}
