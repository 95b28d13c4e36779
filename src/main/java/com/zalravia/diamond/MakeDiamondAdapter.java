/*
 * Adapter for a list that mixes section-title rows with task rows, built from the inherited items
 * list, where each item's isSectionTitle flag picks its row type. Task rows show either the reward
 * already granted or a claim button. A click on that button sends the task's id and code to the
 * crystal repository. On success it calls the task model set through setMyModel, refreshes the
 * list, and passes the new crystal count to the hosting activity. The hosting context must be a
 * YQBaseActivity, and a YQMakeDiamondActivity once a claim succeeds, because the code casts it to
 * both.
 */
package com.zalravia.diamond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.crystal.YQTaskGetModel;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;

import java.util.List;

public class MakeDiamondAdapter extends YQQListAdapter<YQTaskMyModel.TaskGroups.Tasks> {

    /**
     * Kept so the listener can cast it to the hosting activity and so string resources can be
     * resolved.
     */
    private Context context;
    private YQCrystalRepository repository;
    /**
     * Set through setMyModel. It must be set before a claim succeeds, or onSuccess fails on a null
     * model.
     */
    private YQTaskMyModel taskMyModel;
    private LayoutInflater inflater;

    /**
     * These values are what getItemViewType returns. They must stay within 0 to VIEW_TYPE_COUNT -
     * 1.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    @Override
    public void setItems(List<YQTaskMyModel.TaskGroups.Tasks> items) {
        super.setItems(items);
    }

    private boolean isGroupItem(int position) {
        return getItemViewType(position) == TYPE_GROUP;
    }

    /**
     * Reporting two types makes ListView hand back only a recycled view of the same type. This is
     * why the convertView branch of getView can read the holder for the current row's type from
     * its tag.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    MakeDiamondAdapter(Context context) {
        super(context);
        this.context = context;
        repository = Injection.provideCrystalRepository();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    void setMyModel(YQTaskMyModel taskMyModel) {
        this.taskMyModel = taskMyModel;
    }

    /**
     * Decided per position from the item itself, so header and task rows can sit anywhere in one
     * flat list.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position).isSectionTitle()) {
            return TYPE_GROUP;
        } else {
            return TYPE_CHILD;
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder = null;
        ChildViewHolder childViewHolder = null;

        // Both holders are created, but only the one that matches the row type is filled and
        // stored under its own tag key. The other is dropped.
        if (convertView == null) {

            groupViewHolder = new GroupViewHolder();
            childViewHolder = new ChildViewHolder();

            if (isGroupItem(position)) {
                convertView = inflater.inflate(R.layout.item_make_diamond_list_group, parent, false);
                groupViewHolder.groupNameView = convertView.findViewById(R.id.group_name);
                convertView.setTag(R.id.item_list_view_group, groupViewHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_make_diamond_list_child, parent, false);
                childViewHolder.nameView = convertView.findViewById(R.id.child_name);
                childViewHolder.rewardView = convertView.findViewById(R.id.reward);
                childViewHolder.receiveButton = convertView.findViewById(R.id.receive);
                convertView.setTag(R.id.item_list_view_child, childViewHolder);
            }
        } else {
            if (isGroupItem(position)) {
                groupViewHolder = (GroupViewHolder) convertView.getTag(R.id.item_list_view_group);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag(R.id.item_list_view_child);
            }
        }

        YQTaskMyModel.TaskGroups.Tasks model = items.get(position);

        if (getItemViewType(position) == TYPE_GROUP) {
            groupViewHolder.groupNameView.setText(model.getType());
        } else {

            // Task rows of the advanced or daily type get the show_task_progress format with name,
            // progress and target. Every other type shows the plain name.
            if (model.getType().equals(context.getString(R.string.advanced_task)) ||
                    model.getType().equals(context.getString(R.string.daily_tasks))
            ) {
                childViewHolder.nameView.setText(context.getString(R.string.show_task_progress,
                        model.getName(),
                        model.getProgress(),
                        model.getTarget()));
            } else {
                childViewHolder.nameView.setText(model.getName());
            }


            // A status of -1 shows the reward as text instead of the button. For example, rewards
            // of 20 give "+20".
            if (model.getStatus() == -1) {
                childViewHolder.receiveButton.setVisibility(View.GONE);
                childViewHolder.rewardView.setVisibility(View.VISIBLE);
                childViewHolder.rewardView.setText("+" + model.getRewards());
            } else {
                childViewHolder.rewardView.setVisibility(View.GONE);

                // The position is stored on the button because one shared listener serves every
                // row and reads the row back from this tag.
                childViewHolder.receiveButton.setTag(position);
                childViewHolder.receiveButton.setVisibility(View.VISIBLE);
                //初始化View状态，避免其他因素造成的View状态变化（动画等）
                childViewHolder.receiveButton.clearAnimation();
                if (childViewHolder.receiveButton.getAnimation() != null) {
                    childViewHolder.receiveButton.getAnimation().cancel();
                    childViewHolder.receiveButton.getAnimation().reset();
                }

                // Alpha and scale go back to 1, so a recycled button that was faded or shrunk
                // shows at full size again.
                childViewHolder.receiveButton.setAlpha(1);
                childViewHolder.receiveButton.setScaleX(1);
                childViewHolder.receiveButton.setScaleY(1);

                childViewHolder.receiveButton.setText(context.getResources().
                        getString(R.string.receive, model.getRewards()));
                childViewHolder.receiveButton.setOnClickListener(onReceiveClickListener);
            }
        }

        return convertView;
    }

    /**
     * Shared by all claim buttons. Without a network it only shows a toast. Otherwise it shows a
     * loading dialog, which onSuccess dismisses.
     */
    private View.OnClickListener onReceiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkConnected()) {
                ((YQBaseActivity) context).showNoNetworkToast();
            } else {
                ((YQBaseActivity) context).showLoadingDialog();
                // The tag holds the Integer set in getView, so it unboxes to the row that was
                // clicked.
                int position = (int) v.getTag();

                repository.getTask(items.get(position).getId(), items.get(position).getCode(), new YQICourseCallback<YQTaskGetModel>() {
                    @Override
                    public void onSuccess(YQTaskGetModel model) {
                        ((YQBaseActivity) context).dismissLoadingDialog();
                        // Receives the clicked position. The empty check that follows runs on
                        // items afterwards, so the empty view is shown once no rows remain.
                        taskMyModel.getAchievedTasks(position);

                        if (items.isEmpty()) {
                            ((YQMakeDiamondActivity) context).showEmptyView();
                        }

                        // Runs before the crystal update so the list is redrawn with the current
                        // items.
                        notifyDataSetChanged();

                        ((YQMakeDiamondActivity) context).updateCrystals(model.getCrystals());

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        ((YQBaseActivity) context).handleError(context, e);
                    }
                });
            }

        }
    };

    static class GroupViewHolder {
        TextView groupNameView;
    }

    static class ChildViewHolder {
        TextView nameView;
        TextView rewardView;
        Button receiveButton;
    }

}
