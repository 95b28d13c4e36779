/*
 * Binds reward rows with the description, a type label chosen by matching the reward's type
 * string, and a chevron and enabled state marking which rows can be opened. Unknown or missing
 * types fall back to the generic label.
 */
package com.zalravia.coursedetails.adapter;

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

public class YQRewardsAdapter extends YQRecyclerViewAdapter<YQReward, YQRewardsAdapter.RewardViewHolder> {
    public YQRewardsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        YQReward reward = items.get(position);
        holder.contentView.setText(reward.getDesc());

        // Switching on a String throws a NullPointerException for a null type, so a null type is
        // switched as an empty string and falls back to the "other" label.
        switch (reward.getType() == null ? "" : reward.getType()) {
            case "crystal":
                holder.typeView.setText(R.string.crystal);
                break;
            case "electronic_material":
                holder.typeView.setText(R.string.electronic_material);
                break;
            case "attachment":
                holder.typeView.setText(R.string.exclusive_materials);
                break;
            case "course":
                holder.typeView.setText(R.string.course);
                break;
            case "voucher":
                holder.typeView.setText(R.string.voucher);
                break;
            case "privileges":
                holder.typeView.setText(R.string.vip_reward_study_card);
                break;
            default:
                holder.typeView.setText(R.string.other);
                break;
        }

        // A row is clickable when it has a non-empty link or is a voucher. For example, a voucher
        // without a link stays enabled with the chevron shown, while a course reward without a
        // link is disabled and hides it.
        boolean canClick = !TextUtils.isEmpty(reward.getLink()) ||
                (reward.getType() != null && reward.getType().equals("voucher"));
        holder.rightImageView.setVisibility(canClick ? View.VISIBLE : View.GONE);
        // The enabled state is set on every bind, so a recycled row takes the current reward's
        // clickability.
        holder.itemView.setEnabled(canClick);
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_detail_rewards, parent, false);
        return new RewardViewHolder(view);
    }

    class RewardViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {
        TextView typeView;
        TextView contentView;
        ImageView rightImageView;
        View itemView;

        /**
         * Child views are looked up once when the holder is created, and the row view is also kept
         * in its own field.
         */
        RewardViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            rightImageView = itemView.findViewById(R.id.image_right);
            typeView = itemView.findViewById(R.id.icon_type);
            this.itemView = itemView;
        }
    }
}
