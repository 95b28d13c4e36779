/*
 * Binds a list of homework items to RecyclerView rows, choosing each row's texts, colours, badges
 * and tap cues from the item's status code. onBindViewHolder sets the name and clears compound
 * drawables. It then asks the item to refresh its status and hands the row to updateItemState.
 * That method first resets every view a recycled row may have changed, then lets a switch on the
 * status override that baseline. displayMode, courseType and accuracyThreshold are read on each
 * bind, so rows bound before a setter call keep their old look until they are bound again.
 */
package com.zalravia.lessonlist.homework;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.logicprocessor.model.course.YQHomework;

/**
 * The element type is YQHomework. The list read in onBindViewHolder is the items field of
 * YQRecyclerViewAdapter.
 */
public class YQHomeworkListViewAdapter extends YQRecyclerViewAdapter<YQHomework, RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int STATUS_LIMIT = 4;
    /**
     * Context given to the constructor. It is used both to inflate rows and to resolve theme
     * attributes and colours, so its theme decides the row colours.
     */
    private Context context;
    /**
     * Shared scratch holder for colour attributes. Each resolveAttribute call overwrites it, so
     * its resourceId is read right after the resolve that filled it, before any later resolve
     * replaces it.
     */
    private final TypedValue colorValue;
    /**
     * Receives selectableItemBackground again on each bind. Its drawable becomes the row's
     * foreground.
     */
    private final TypedValue backgroundValue;
    /**
     * Only the value 1 changes behaviour. It compares the finish time with the task end time to
     * pick the expired, look or standard badge, and puts the task end time into date ranges. Any
     * other value skips those checks.
     */
    private int displayMode = 0;
    /**
     * Only the value 4 matters, and only with displayMode 1, where it allows the standard badge.
     */
    private int courseType;
    /**
     * Minimum max accuracy for the standard badge, compared with >=. For example, with threshold
     * 80, an accuracy of 79 fails and 80 passes. Left at 0, any non-negative accuracy passes.
     */
    private int accuracyThreshold;

    public YQHomeworkListViewAdapter(Context context) {
        this.context = context;
        colorValue = new TypedValue();
        backgroundValue = new TypedValue();
    }

    private TypedValue getFinishedIconValue(Context context, boolean isStartGrading, boolean marked) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.fra_homework_finished_icon);
    }

    private TypedValue getErrorColorValue(Context context, boolean doneCorrect) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_ff8f6e_fd6060);
    }

    /**
     * Resolves the small warning icon from the context's theme. Status 12 puts its resourceId to
     * the left of the progress text.
     */
    private TypedValue getWarningIconValue(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.icon_warning_small);
    }

    /**
     * Works in three layers. First it restores the defaults a recycled row may have lost: forward
     * arrow, press ripple, name and progress colours, all badges hidden. Next the displayMode
     * block makes a first badge choice. Last, the switch on getCurrentStatus rewrites texts,
     * colours and badges for that status, and anything a case leaves alone keeps the earlier
     * layers' value.
     */
    private void updateItemState(HomeworkViewHolder viewHolder, YQHomework homework) {
        viewHolder.forwardIcon.setVisibility(View.VISIBLE);
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);
        // View.setForeground exists only from API 23 (M), so older devices get no ripple
        // foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewHolder.contentView.setForeground(ContextCompat.getDrawable(context, backgroundValue.resourceId));
        }

        // Resolved into the shared colorValue and read at once, before any case below resolves
        // another attribute into it.
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
        // The default progress colour is the fixed resource color_ffad04, not a theme attribute.
        // Cases that want another colour overwrite it.
        viewHolder.progressView.setTextColor(ContextCompat.getColor(context, R.color.color_ffad04));

        viewHolder.expiredView.setVisibility(View.GONE);
        viewHolder.lookView.setVisibility(View.GONE);
        viewHolder.standardView.setVisibility(View.GONE);
        // Example: displayMode 1, courseType 4, finish 100, task end 200, max accuracy 90,
        // threshold 80 shows only the standard badge. Finish 300 shows the expired badge. Finish
        // exactly 200 fails both the < and > tests and falls to the look badge.
        if (displayMode == 1) {
            if (courseType == 4 && homework.getFinishTime() < homework.getTaskEndTime() && homework.getMaxAccuracyTask() >= accuracyThreshold) {
                viewHolder.standardView.setVisibility(View.VISIBLE);
            } else if (homework.getFinishTime() > homework.getTaskEndTime()) {
                viewHolder.expiredView.setVisibility(View.VISIBLE);
                viewHolder.lookView.setVisibility(View.GONE);
            } else {
                viewHolder.expiredView.setVisibility(View.GONE);
                viewHolder.lookView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.lookView.setVisibility(View.VISIBLE);
        }

        // Status codes are plain ints. Cases 1 and 13 share one branch, as do 11 and 14.
        switch (homework.getCurrentStatus()) {
            case 1:
            case 13:
                // The theme colour color_666666_7c7c7c replaces the default progress colour for
                // this status.
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, colorValue, true);
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));

                // Subjective, exam and comment types are tested in that order. An item for which
                // more than one holds takes the first matching branch.
                if (homework.isTypeSubjective()) {
                    // The finish time is written only when the submit result has a non-empty
                    // finish value. Otherwise the time text is cleared.
                    if (homework.getSubmitResult() != null && !TextUtils.isEmpty(homework.getSubmitResult().getFinish())) {
                        viewHolder.timeView.setText(context.getString(R.string.object_has_finish, ServerTimeProvider.getInstance().formatDateTime(homework.getFinishTime(), "yyyy-MM-dd HH:mm")));
                    } else {
                        viewHolder.timeView.setText("");
                    }
                    viewHolder.progressView.setText(R.string.see);
                    // Here a finish time equal to the task end time fails the < test and shows the
                    // expired badge. The block above the switch showed the look badge for the same
                    // item (finish 200, end 200). standardView is only ever made visible here,
                    // never hidden.
                    if (displayMode == 1) {
                        if (courseType == 4 && homework.getFinishTime() < homework.getTaskEndTime() && homework.getMaxAccuracyTask() >= accuracyThreshold) {
                            viewHolder.standardView.setVisibility(View.VISIBLE);
                        } else if (homework.getFinishTime() < homework.getTaskEndTime()) {
                            viewHolder.lookView.setVisibility(View.VISIBLE);
                            viewHolder.expiredView.setVisibility(View.GONE);
                        } else {
                            viewHolder.lookView.setVisibility(View.GONE);
                            viewHolder.expiredView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.lookView.setVisibility(View.VISIBLE);
                        viewHolder.expiredView.setVisibility(View.GONE);
                    }
                } else if (homework.isTypeExam()) {
                    // Uses the same finish check as the subjective branch. Badges keep the choice
                    // made above the switch.
                    if (homework.getSubmitResult() != null && !TextUtils.isEmpty(homework.getSubmitResult().getFinish())) {
                        viewHolder.timeView.setText(context.getString(R.string.object_has_finish, ServerTimeProvider.getInstance().formatDateTime(homework.getFinishTime(), "yyyy-MM-dd HH:mm")));
                    }
                    viewHolder.progressView.setText(R.string.see);
                } else if (homework.isComment()) {
                    // Comment-type items show the submit time, not the finish time.
                    viewHolder.timeView.setText(context.getString(R.string.object_has_finish, ServerTimeProvider.getInstance().formatDateTime(homework.getSubmitTime(), "yyyy-MM-dd HH:mm")));
                    viewHolder.progressView.setText(R.string.wait_commented);
                    viewHolder.lookView.setVisibility(View.VISIBLE);
                    // lookView was made visible just above and is not hidden here. So in mode 1,
                    // an item whose finish time is not before the task end shows both the look and
                    // expired badges.
                    if (displayMode == 1) {
                        if (homework.getFinishTime() < homework.getTaskEndTime()) {
                            viewHolder.expiredView.setVisibility(View.GONE);
                        } else {
                            viewHolder.expiredView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Puts back color_ffad04, replacing the colour set at the start of this case.
                    viewHolder.progressView.setTextColor(ContextCompat.getColor(context, R.color.color_ffad04));
                } else {
                    // Remaining finished types show the creation time and always the look badge.
                    viewHolder.timeView.setText(context.getString(R.string.object_has_finish, ServerTimeProvider.getInstance().formatDateTime(homework.getCreateTime(), "yyyy-MM-dd HH:mm")));
                    viewHolder.progressView.setText(R.string.see);
                    viewHolder.lookView.setVisibility(View.VISIBLE);
                }

                break;
            case 5:
                // One resolved colour serves both the name and the progress text. The forward
                // arrow and both badges are hidden, but the ripple foreground set above stays.
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);
                viewHolder.timeView.setText(context.getString(R.string.course_cycle_time, ServerTimeProvider.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), ServerTimeProvider.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                viewHolder.progressView.setText(context.getText(R.string.not_start));
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
                viewHolder.nameView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
                viewHolder.forwardIcon.setVisibility(View.GONE);
                viewHolder.expiredView.setVisibility(View.GONE);
                viewHolder.lookView.setVisibility(View.GONE);
                break;
            // Mode 1 ends the date range at the task end time, other modes at the end time. Both
            // use the short MM-dd HH:mm format inside course_cycle_time.
            case 2:
                viewHolder.progressView.setText(R.string.do_homework);
                if (displayMode == 1) {
                    viewHolder.timeView.setText(context.getString(R.string.course_cycle_time, ServerTimeProvider.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), ServerTimeProvider.getInstance().formatDateTime(homework.getTaskEndTime(), "MM-dd HH:mm")));
                } else {
                    viewHolder.timeView.setText(context.getString(R.string.course_cycle_time, ServerTimeProvider.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), ServerTimeProvider.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                }
                break;
            // Forces the look badge on and the expired badge off, whatever the displayMode block
            // chose. The end time is shown with the full date format.
            case 10:
                viewHolder.timeView.setText(context.getString(R.string.already_deadline_submit, ServerTimeProvider.getInstance().formatDateTime(homework.getEndTime(), "yyyy-MM-dd HH:mm")));
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, R.color.color_ffad04));
                viewHolder.progressView.setText(R.string.wait_commented);
                viewHolder.expiredView.setVisibility(View.GONE);
                viewHolder.lookView.setVisibility(View.VISIBLE);
                break;
            case 6:
                viewHolder.progressView.setText(R.string.look_at_progress);
                // Resolves the colour through AttrResolver inline instead of the shared
                // colorValue, so colorValue keeps its earlier value.
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c).resourceId));
                viewHolder.timeView.setText(R.string.homework_uploading);
                break;
            // The progress text keeps the default colour. Badges keep the choice made above the
            // switch.
            case 7:
                viewHolder.progressView.setText(R.string.continue_upload);
                viewHolder.timeView.setText(R.string.homework_pause_upload);
                break;
            case 9:
                viewHolder.progressView.setText("有草稿");
                // Mode 1 repeats the strict > test used above the switch, so a finish equal to the
                // task end shows the look badge. The date range ends at the task end time.
                if (displayMode == 1) {
                    viewHolder.timeView.setText(context.getString(R.string.course_cycle_time, ServerTimeProvider.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), ServerTimeProvider.getInstance().formatDateTime(homework.getTaskEndTime(), "MM-dd HH:mm")));
                    if (homework.getFinishTime() > homework.getTaskEndTime()) {
                        viewHolder.expiredView.setVisibility(View.VISIBLE);
                        viewHolder.lookView.setVisibility(View.GONE);
                    } else {
                        viewHolder.expiredView.setVisibility(View.GONE);
                        viewHolder.lookView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.timeView.setText(context.getString(R.string.course_cycle_time, ServerTimeProvider.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), ServerTimeProvider.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                }
                break;
            // Same badge rules as the subjective branch of cases 1/13, except the finish time is
            // written without checking the submit result.
            case 11:
            case 14:
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, colorValue, true);
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
                viewHolder.progressView.setText(R.string.see);
                viewHolder.timeView.setText(context.getString(R.string.object_has_finish, ServerTimeProvider.getInstance().formatDateTime(homework.getFinishTime(), "yyyy-MM-dd HH:mm")));
                if (displayMode == 1) {
                    if (courseType == 4 && homework.getFinishTime() < homework.getTaskEndTime() && homework.getMaxAccuracyTask() >= accuracyThreshold) {
                        viewHolder.standardView.setVisibility(View.VISIBLE);
                    } else if (homework.getFinishTime() < homework.getTaskEndTime()) {
                        viewHolder.lookView.setVisibility(View.VISIBLE);
                        viewHolder.expiredView.setVisibility(View.GONE);
                    } else {
                        viewHolder.lookView.setVisibility(View.GONE);
                        viewHolder.expiredView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.lookView.setVisibility(View.VISIBLE);
                    viewHolder.expiredView.setVisibility(View.GONE);
                }
                break;
            // Subjective and exam rows lose the forward arrow, the ripple foreground and the look
            // badge. Other item types keep the defaults from the top of the method.
            case 4:
                viewHolder.timeView.setText(context.getString(R.string.object_has_over, ServerTimeProvider.getInstance().formatDateTime(homework.getEndTime(), "yyyy-MM-dd HH:mm")));
                viewHolder.progressView.setText(R.string.already_end);
                if (homework.isTypeSubjective()) {
                    viewHolder.forwardIcon.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        viewHolder.contentView.setForeground(null);
                    }
                    viewHolder.lookView.setVisibility(View.GONE);
                } else if (homework.isTypeExam()) {
                    viewHolder.forwardIcon.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        viewHolder.contentView.setForeground(null);
                    }
                    viewHolder.lookView.setVisibility(View.GONE);
                }
                break;
            // Same badge rules as cases 11/14, with the fixed teacher_commented text in place of a
            // time.
            case 3:
                viewHolder.timeView.setText(R.string.teacher_commented);
                viewHolder.progressView.setText("已点评");
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, colorValue, true);
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, colorValue.resourceId));
                if (displayMode == 1) {
                    if (courseType == 4 && homework.getFinishTime() < homework.getTaskEndTime() && homework.getMaxAccuracyTask() >= accuracyThreshold) {
                        viewHolder.standardView.setVisibility(View.VISIBLE);
                    } else if (homework.getFinishTime() < homework.getTaskEndTime()) {
                        viewHolder.lookView.setVisibility(View.VISIBLE);
                        viewHolder.expiredView.setVisibility(View.GONE);
                    } else {
                        viewHolder.lookView.setVisibility(View.GONE);
                        viewHolder.expiredView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.lookView.setVisibility(View.VISIBLE);
                    viewHolder.expiredView.setVisibility(View.GONE);
                }
                break;
            case 12:
                viewHolder.progressView.setText(R.string.see);
                viewHolder.progressView.setTextColor(ContextCompat.getColor(context, AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_222222_7c7c7c).resourceId));
                // The icon does not carry over to the next item bound to this row, because
                // onBindViewHolder clears progressView's compound drawables before calling
                // updateItemState.
                viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(getWarningIconValue(context).resourceId, 0, 0, 0);
                // The padding is in pixels, not dp.
                viewHolder.progressView.setCompoundDrawablePadding(5);
                viewHolder.timeView.setText(context.getString(R.string.course_cycle_time, ServerTimeProvider.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), ServerTimeProvider.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                break;
            // Any other status keeps the defaults and the badge choice made above the switch.
            default:
                break;
        }
    }

    /**
     * Stores the value without notifying the adapter. It takes effect the next time rows are
     * bound.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setAccuracyThreshold(int accuracyThreshold) {
        this.accuracyThreshold = accuracyThreshold;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position must be within items, the list held by the base adapter.
        YQHomework homework = items.get(position);
        // The cast holds because onCreateViewHolder creates only HomeworkViewHolder instances.
        HomeworkViewHolder viewHolder = (HomeworkViewHolder) holder;
        viewHolder.nameView.setText(homework.getName());
        // Clears drawables a recycled row may still carry, such as the warning icon status 12 adds
        // to progressView.
        viewHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        viewHolder.progressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Must run before updateItemState, which branches on getCurrentStatus.
        homework.refreshCurrentStatus();
        updateItemState(viewHolder, homework);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // layout params.
        return new HomeworkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework_list, parent, false));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Looks up the row's child views once per inflated layout, so each bind reuses the stored
     * references.
     */
    class HomeworkViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView timeView;
        TextView progressView;
        TextView expiredView;
        TextView lookView;
        TextView standardView;
        ImageView forwardIcon;
        View contentView;

        HomeworkViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.lesson_name);
            timeView = itemView.findViewById(R.id.lesson_time);
            progressView = itemView.findViewById(R.id.download_progress);
            expiredView = itemView.findViewById(R.id.lesson_expired);
            lookView = itemView.findViewById(R.id.lesson_look);
            standardView = itemView.findViewById(R.id.lesson_standard);
            forwardIcon = itemView.findViewById(R.id.icon_forward);
            contentView = itemView.findViewById(R.id.lesson_content);
        }
    }
}
