/*
 * Renders one group's tasks as rows of two layouts chosen by each item's type, filling in the
 * group title, progress, reward text and the one action control that fits the task's status.
 * Button clicks are registered so that the parent-set child click listener receives them. The
 * daily layout also holds a remind switch kept in step with AppState's reminder flag and the
 * notification permission; when the permission is off, a dialog points the user to the app's
 * notification settings. setDailyTitle and setAllTasksEnabled are read while rows bind, so the
 * parent sets them before attaching the adapter.
 */
package com.zalravia.diamond;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.NotchHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;

import java.util.List;

public class YQTaskCenterDetailAdapter extends BaseMultiItemQuickAdapter<YQTaskMyModel.TaskGroups.Tasks, BaseViewHolder> {
    private static final int SWITCH_OFF = 0;
    private static final int SWITCH_ON = 1;
    private static final int STATUS_NONE = -1;
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_DONE = 1;
    /**
     * Item type keys; they must match the value each task reports as its item type and are mapped
     * to layouts in the constructor.
     */
    private static final int TYPE_DAILY_TASK = 0;
    private static final int TYPE_TASK = 1;
    private static final int TYPE_EXTRA = 2;

    /**
     * Group title shown in the first row's header and compared with the advanced_task string to
     * choose the progress layout.
     */
    private String dailyTitle;
    private boolean allTasksEnabled = false;
    /**
     * Switch of the last bound daily row; null until one is bound, and refreshRemindSwitch uses
     * it.
     */
    private Switch remindSwitch;
    private boolean nightMode;

    public YQTaskCenterDetailAdapter(List<YQTaskMyModel.TaskGroups.Tasks> data) {
        super(data);
        // Types without a mapping here have no layout to inflate.
        addItemType(TYPE_DAILY_TASK, R.layout.item_task_daily_task);
        addItemType(TYPE_TASK, R.layout.item_task);
        nightMode = AppState.getInstance().isNightMode();
    }

    @Override
    protected void convert(BaseViewHolder holder, YQTaskMyModel.TaskGroups.Tasks item) {
        // View types other than the two handled bind nothing.
        switch (holder.getItemViewType()) {
            case TYPE_DAILY_TASK:
                holder.setText(R.id.tv_daily_task, dailyTitle);
                // BaseViewHolder.setGone shows the view when the flag is true, so the group
                // header, remind controls and divider appear only in the first row.
                holder.setGone(R.id.tv_daily_task, holder.getAdapterPosition() == 0);
                holder.setGone(R.id.switch_open_to_remind, holder.getAdapterPosition() == 0);
                holder.setGone(R.id.tv_open_to_remind, holder.getAdapterPosition() == 0);
                holder.setGone(R.id.view_daily_task_line, holder.getAdapterPosition() == 0);
                holder.setGone(R.id.rl_daily_task, holder.getAdapterPosition() == 0);

                TextView tv_a_key_to_get = holder.getView(R.id.tv_a_key_to_get);
                // Selected state and text colour follow allTasksEnabled; colours come from theme
                // attributes so they match the current theme.
                tv_a_key_to_get.setSelected(allTasksEnabled);
                if (allTasksEnabled) {
                    tv_a_key_to_get.setTextColor(ContextCompat.getColor(mContext, AttrResolver.getInstance().resolveThemeValue(mContext,R.attr.color_ffffff_f3f3f3).resourceId));
                } else {
                    tv_a_key_to_get.setTextColor(ContextCompat.getColor(mContext, AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_d7d7d7_a0a0a0).resourceId));
                }

                // With no related API key the icon view keeps whatever image it already had.
                if (item.getRelatedApi() != null) {
                    holder.setImageResource(R.id.iv_daily_task, resolveTaskIcon(item.getRelatedApi()).resourceId);
                }
                holder.setText(R.id.tv_daily_task_name, mContext.getString(R.string.show_task_progress, item.getName(), item.getProgress(), item.getTarget()));
                // Subtitle is shown only when it is non-empty.
                holder.setGone(R.id.tv_daily_task_subtitle, !TextUtils.isEmpty(item.getSubtitle()));
                holder.setText(R.id.tv_daily_task_subtitle, item.getSubtitle());

                updateButtonVisibility(holder, item.getStatus());

                // Registering these ids sends their clicks to the parent's onItemChildClick.
                holder.addOnClickListener(R.id.tv_to_complete);
                holder.addOnClickListener(R.id.tv_get_the_rewards);
                holder.addOnClickListener(R.id.tv_a_key_to_get);

                holder.setText(R.id.tv_reward_diamonds, mContext.getString(R.string.receive_count, String.valueOf(item.getRewards())));

                //日任务提醒
                Switch switchOpenToRemind = holder.getView(R.id.switch_open_to_remind);
                // Overwritten on every daily bind, so only the latest daily switch is refreshed
                // later.
                remindSwitch = switchOpenToRemind;
                // Shown as on only when the reminder flag and the notification permission are both
                // enabled.
                if (AppState.getInstance().isTaskRemindEnabled(mContext) && AppState.getInstance().isNotificationEnabled()) {
                    switchOpenToRemind.setChecked(true);
                    holder.setText(R.id.tv_open_to_remind, R.string.close_to_remind);
                } else {
                    switchOpenToRemind.setChecked(false);
                    holder.setText(R.id.tv_open_to_remind, R.string.open_to_remind);
                }

                //先检查通知权限是否可以使用，如果可以使用，执行打开，否则引导打开
                switchOpenToRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning on with permission stores the server date, compact formatted and
                        // parsed as an int, under PREFERENCE_TASK_CENTER_PUSH_TIME; the parse
                        // needs that format to be all digits.
                        if (isChecked) {
                            AppState.getInstance().setTaskRemind(true);
                            if (AppState.getInstance().isNotificationEnabled()) {
                                int timeNumber = Integer.parseInt(TimeUtils.getInstance().formatCompactDate(TimeUtils.getInstance().getServerTimeSeconds()));
                                PreferenceStore.getInstance().putInt("PREFERENCE_TASK_CENTER_PUSH_TIME", timeNumber);
                                holder.setText(R.id.tv_open_to_remind, R.string.close_to_remind);
                            } else {
                                // Unchecking re-enters this listener with false, which resets the
                                // label and clears the reminder flag before the dialog opens.
                                switchOpenToRemind.setChecked(false);
                                // On Android O and later, devices flagged by NotchHelper get their
                                // own hint text; all others get the generic hint.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (NotchHelper.isVivoDevice() || NotchHelper.isSpecialNotificationDevice()) {
                                        showNotificationSettingsDialog(mContext.getString(R.string.notification_message_vivo_hint), switchOpenToRemind);
                                    } else {
                                        showNotificationSettingsDialog(mContext.getString(R.string.notification_message_hint), switchOpenToRemind);
                                    }
                                } else {
                                    showNotificationSettingsDialog(mContext.getString(R.string.notification_message_hint), switchOpenToRemind);
                                }
                            }
                        } else {
                            holder.setText(R.id.tv_open_to_remind, R.string.open_to_remind);
                            AppState.getInstance().setTaskRemind(false);
                        }
                    }
                });

                // The end line gets false only at the last position of mData.
                holder.setGone(R.id.view_daily_end_line, holder.getAdapterPosition() != mData.size() - 1);
                break;

            case TYPE_TASK:
                holder.setText(R.id.tv_task_name, dailyTitle);
                // Group title and divider appear only in the first row.
                holder.setGone(R.id.tv_task_name, holder.getAdapterPosition() == 0);
                holder.setGone(R.id.view_task_line, holder.getAdapterPosition() == 0);

                updateButtonVisibility(holder, item.getStatus());

                holder.addOnClickListener(R.id.tv_to_complete);
                holder.addOnClickListener(R.id.tv_get_the_rewards);

                holder.setText(R.id.tv_reward_diamonds, mContext.getString(R.string.receive_count, String.valueOf(item.getRewards())));
                holder.setText(R.id.tv_reward_diamonds_count, mContext.getString(R.string.receive_count, String.valueOf(item.getRewards())));
                // Reward count text is shown only for STATUS_NONE tasks.
                holder.setGone(R.id.tv_reward_diamonds_count, item.getStatus() == STATUS_NONE);

                // Advanced tasks show progress in a separate view, passing " " as the name
                // argument of the progress format.
                if (mContext.getString(R.string.advanced_task).equals(dailyTitle)) {
                    holder.setText(R.id.tv_task_item_name, item.getName());
                    holder.setText(R.id.tv_task_count,mContext.getString(R.string.show_task_progress, " ", item.getProgress(), item.getTarget()));
                } else {
                    holder.setText(R.id.tv_task_item_name, item.getName());
                }
                holder.setGone(R.id.view_daily_end_line, holder.getAdapterPosition() != mData.size() - 1);
                break;
        }
    }

    /**
     * For each of the three known statuses exactly one control is shown: STATUS_NONE shows
     * to-complete, STATUS_PENDING shows get-rewards, STATUS_DONE shows afterwards. Any other
     * status leaves visibility as it was.
     */
    private void updateButtonVisibility(BaseViewHolder holder, int status) {
        switch (status) {
            case STATUS_NONE:
                holder.setGone(R.id.tv_to_complete, true);
                holder.setGone(R.id.ll_get_the_rewards, false);
                holder.setGone(R.id.tv_afterwards, false);
                break;
            case STATUS_PENDING:
                holder.setGone(R.id.tv_to_complete, false);
                holder.setGone(R.id.ll_get_the_rewards, true);
                holder.setGone(R.id.tv_afterwards, false);
                break;
            case STATUS_DONE:
                holder.setGone(R.id.tv_to_complete, false);
                holder.setGone(R.id.ll_get_the_rewards, false);
                holder.setGone(R.id.tv_afterwards, true);
                break;
        }
    }

    /**
     * Maps a related API key to a theme icon attribute; unknown keys fall back to the daily login
     * icon, and the returned TypedValue's resourceId is the drawable.
     */
    private TypedValue resolveTaskIcon(String api) {
        int resId;
        switch (api) {
            case "watch_video":
                resId = R.attr.ic_my_task_center_short_video;
                break;
            case "watch_live":
                resId = R.attr.ic_my_task_center_lesson_observation;
                break;
            case "posts_create":
                resId = R.attr.ic_my_task_center_post;
                break;
            case "submit":
                resId = R.attr.ic_my_task_center_complete_the_breakthrough;
                break;
            case "login":
            default:
                resId = R.attr.ic_my_task_center_daily_login;
                break;
        }
        return AttrResolver.getInstance().resolveThemeValue(mContext, resId);
    }

    /**
     * Every way out of the dialog unchecks the switch; the dismiss listener also covers back press
     * and touches outside the dialog.
     */
    private void showNotificationSettingsDialog(String message, Switch view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.prompt_notice);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.remind_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The application details settings action expects a package URI for this app; the
                // activity result comes back with request code 101.
                Uri uri = Uri.parse("package:" + ((YQSignInActivity) mContext).getApplication().getPackageName());
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                ((YQSignInActivity) mContext).startActivityForResult(intent, 101);
                dialog.dismiss();
                view.setChecked(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setChecked(false);
            }
        });

        AlertDialog alertDialog = builder.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setChecked(false);
            }
        });
    }

    /**
     * Sets the reminder flag from the notification permission and mirrors it into the last daily
     * switch, so a daily row must be bound first. When the checked state changes, the switch
     * listener also runs and updates the label.
     */
    public void refreshRemindSwitch() {
        if (AppState.getInstance().isNotificationEnabled()) {
            AppState.getInstance().setTaskRemind(true);
            remindSwitch.setChecked(true);
        } else {
            AppState.getInstance().setTaskRemind(false);
            remindSwitch.setChecked(false);
        }
    }

    /**
     * Read when rows bind; rows already shown change only after they are bound again.
     */
    public void setAllTasksEnabled(boolean enabled) {
        allTasksEnabled = enabled;
    }

    /**
     * Read when rows bind, both as header text and to choose the advanced task layout.
     */
    public void setDailyTitle(String title) {
        dailyTitle = title;
    }
}
