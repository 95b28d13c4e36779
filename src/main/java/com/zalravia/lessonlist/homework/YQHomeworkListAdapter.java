/*
 * Drives a two-level expandable list of homework: each group row shows a chapter title and an
 * expand/collapse arrow, and each child row shows one homework's name, a time line, a status word
 * and an expired/look label. Callers hand over a group list and a parallel list of child lists,
 * indexed by the same group position, through the setters before the list view asks for rows.
 * getChildView reuses a recycled row or inflates a new one, asks the homework to refresh its
 * status, and then bindHomework resets the row and styles it by status code and displayMode. Theme
 * attributes are resolved at bind time, so colours and icons follow the active theme.
 */
package com.zalravia.lessonlist.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.YQHomework;

import java.util.ArrayList;

public class YQHomeworkListAdapter extends BaseExpandableListAdapter {
    private Context context;             //上下文
    private LayoutInflater inflater;     //布局加载器
    /**
     * Shared scratch object: bindHomework resolves every theme attribute into it and reads
     * resourceId at once, so each resolve overwrites the last.
     */
    private TypedValue typedValue;       //通用的自定义属性Value读取后的缓存类
    /**
     * Each entry supplies only a chapter title through getName(); the list is kept by reference,
     * not copied.
     */
    private ArrayList<YQHomework> groupList;             //章节名称
    /**
     * Index i holds the children of group i, so it must have at least as many entries as
     * groupList; a null entry means that group has no children.
     */
    private ArrayList<ArrayList<YQHomework>> childLists; //课程和作业名称
    private long currentTime;
    /**
     * 1 switches rows to task-deadline mode (taskEndTime and the expired label); any other value
     * uses endTime and shows the look label.
     */
    private int displayMode = 0;

    /**
     * The inflater comes from the given context, and the same context resolves theme attributes
     * and strings later, so it should be a themed context such as an Activity.
     */
    public YQHomeworkListAdapter(Context context) {
        this.context = context;
        this.typedValue = new TypedValue();
        this.currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Takes the caller's list as is; later changes to it only reach the screen once the list view
     * asks for rows again.
     */
    public void setGroupList(ArrayList<YQHomework> list) {
        groupList = list;
    }

    public void setChildLists(ArrayList<ArrayList<YQHomework>> lists) {
        childLists = lists;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view never calls getGroup or getGroupView
        // before setGroupList.
        if (groupList != null) {
            return groupList.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards a missing outer list and a null inner list, both giving zero children; a group
        // index past the end of childLists is not guarded.
        if (childLists == null || childLists.get(groupPosition) == null) {
            return 0;
        }
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any failure, such as a null inner list or an index out of range, is printed and turned
        // into a null child.
        try {
            return childLists.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and child ids repeat in every group (the first child of each
        // group is 0); this only fits because hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // ViewHolder pattern: a fresh row caches its views in the tag, and a recycled row gets
        // them back from the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_lesson_group, parent, false);
            viewHolder.chapterName = convertView.findViewById(R.id.mission_detail_chapter);
            viewHolder.expandIcon = convertView.findViewById(R.id.image_expand);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.chapterName.setText(groupList.get(groupPosition).getName());
        // A local TypedValue is used here instead of the shared field, so group binding does not
        // overwrite the field's contents.
        TypedValue typedValue = new TypedValue();
        // An expanded group shows the "close" icon and a collapsed one shows the "open" icon, so
        // the arrow shows what a tap will do next.
        if (isExpanded) {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_close, typedValue, true);
            viewHolder.expandIcon.setImageResource(typedValue.resourceId);
        } else {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_open, typedValue, true);
            viewHolder.expandIcon.setImageResource(typedValue.resourceId);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is clickable, including not-started rows (status 5) whose forward arrow is
        // hidden.
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // The tag is set only when inflating; the tag is read for both new and recycled rows
        // inside the try below.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_homework_list, parent, false);
            viewHolder.lessonName = convertView.findViewById(R.id.lesson_name);
            viewHolder.lessonTime = convertView.findViewById(R.id.lesson_time);
            viewHolder.downloadProgress = convertView.findViewById(R.id.download_progress);
            viewHolder.lessonExpired = convertView.findViewById(R.id.lesson_expired);
            viewHolder.lessonLook = convertView.findViewById(R.id.lesson_look);
            viewHolder.iconForward = convertView.findViewById(R.id.icon_forward);
            convertView.setTag(viewHolder);
        }
        // Any exception while binding, such as a non-numeric finish string reaching
        // Long.parseLong, is only printed, and the row comes back as far as it got bound.
        try {
            viewHolder = (ChildViewHolder) convertView.getTag();
            YQHomework homework = childLists.get(groupPosition).get(childPosition);
            viewHolder.lessonName.setText(homework.getName());
            // 设置默认不显示课程时间左侧的任何图标
            viewHolder.lessonTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 设置默认不显示状态文字左侧的任何图标
            viewHolder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // 根据状态来处理具体逻辑
            homework.refreshCurrentStatus();
            // Runs after the status refresh because the switch inside reads getCurrentStatus().
            bindHomework(viewHolder, homework);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Recycled rows carry styling from their last homework, so every view is first reset to a
     * default (arrow visible, empty time, normal colours, both labels hidden) before the status
     * switch overrides parts of it. Status codes with no case, such as 8, keep only this default
     * plus the displayMode label.
     */
    private void bindHomework(ChildViewHolder viewHolder, YQHomework homework) {
        // 初始化UI状态
        viewHolder.iconForward.setVisibility(View.VISIBLE);
        viewHolder.lessonTime.setText("");
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        viewHolder.lessonName.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, R.color.color_ffad04));
        viewHolder.lessonExpired.setVisibility(View.GONE);
        viewHolder.lessonLook.setVisibility(View.GONE);

        // Base label rule: in mode 1 the expired label appears once taskEndTime is before the
        // current server time in seconds; otherwise the look label is shown. Many cases below
        // replace this choice.
        if (displayMode == 1) {
            if (homework.getTaskEndTime() < TimeUtils.getInstance().getServerTimeSeconds()) {
                viewHolder.lessonExpired.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lessonExpired.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lessonLook.setVisibility(View.VISIBLE);
        }
        // Cases 1 and 13, and 11 and 14, share one branch each; each case sets the time line and
        // status text and may change colours and labels.
        switch (homework.getCurrentStatus()) {
            case 1:
            case 13:
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
                viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
                // Subjective homework shows its finish time only when the submit result carries a
                // non-empty finish string, which must parse as a long.
                if (homework.isTypeSubjective()) {
                    if (homework.getSubmitResult() != null && !TextUtils.isEmpty(homework.getSubmitResult().getFinish())) {
                        viewHolder.lessonTime.setText(context.getString(R.string.object_has_finish, TimeUtils.getInstance().formatDateTime(Long.parseLong(homework.getSubmitResult().getFinish()), "yyyy-MM-dd HH:mm")));
                    }
                    viewHolder.downloadProgress.setText(R.string.see);
                    if (displayMode == 1) {
                        // Strict comparison: a finishTime equal to taskEndTime counts as late, so
                        // the expired label shows instead of the look label.
                        if (homework.getFinishTime() < homework.getTaskEndTime()) {
                            viewHolder.lessonLook.setVisibility(View.VISIBLE);
                            viewHolder.lessonExpired.setVisibility(View.GONE);
                        } else {
                            viewHolder.lessonExpired.setVisibility(View.VISIBLE);
                            viewHolder.lessonLook.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.lessonLook.setVisibility(View.VISIBLE);
                        viewHolder.lessonExpired.setVisibility(View.GONE);
                    }
                } else {
                    if (homework.isComment()) {
                        // 2 * 24 * 3600 = 172800, two days when times are in seconds; a submitTime
                        // of day 1 at 10:00 shows day 3 at 10:00.
                        long showCommentOpposing = 2 * 24 * 3600;
                        viewHolder.lessonTime.setText(context.getString(R.string.teacher_commented_time, TimeUtils.getInstance().formatDateTime(homework.getSubmitTime() + showCommentOpposing, "MM-dd HH:mm")));
                        viewHolder.downloadProgress.setText(R.string.wait_commented);
                        viewHolder.lessonLook.setVisibility(View.GONE);
                        if (displayMode == 1) {
                            if (homework.getFinishTime() < homework.getTaskEndTime()) {
                                viewHolder.lessonExpired.setVisibility(View.GONE);
                            } else {
                                viewHolder.lessonExpired.setVisibility(View.VISIBLE);
                            }
                        }
                        // Restores the orange status colour after the grey set at the top of this
                        // case, so waiting-for-comment stands out.
                        viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, R.color.color_ffad04));
                    } else {
                        viewHolder.lessonTime.setText(context.getString(R.string.object_has_finish, TimeUtils.getInstance().formatDateTime(homework.getCreateTime(), "yyyy-MM-dd HH:mm")));
                        viewHolder.downloadProgress.setText(R.string.see);
                        viewHolder.lessonLook.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                viewHolder.downloadProgress.setText(R.string.do_homework);
                // Mode 1 shows the range up to the task deadline, other modes show the range up to
                // endTime.
                if (displayMode == 1) {
                    viewHolder.lessonTime.setText(context.getString(R.string.course_cycle_time, TimeUtils.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), TimeUtils.getInstance().formatDateTime(homework.getTaskEndTime(), "MM-dd HH:mm")));
                } else {
                    viewHolder.lessonTime.setText(context.getString(R.string.course_cycle_time, TimeUtils.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), TimeUtils.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                }
                break;
            // Commented homework uses the same on-time rule as above: look label if finished
            // before taskEndTime, expired label otherwise.
            case 3:
                viewHolder.lessonTime.setText(R.string.teacher_commented);
                viewHolder.downloadProgress.setText("已点评");
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
                viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
                if (displayMode == 1) {
                    if (homework.getFinishTime() < homework.getTaskEndTime()) {
                        viewHolder.lessonLook.setVisibility(View.VISIBLE);
                        viewHolder.lessonExpired.setVisibility(View.GONE);
                    } else {
                        viewHolder.lessonExpired.setVisibility(View.VISIBLE);
                        viewHolder.lessonLook.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.lessonLook.setVisibility(View.VISIBLE);
                    viewHolder.lessonExpired.setVisibility(View.GONE);
                }

                break;
            case 4:
                // Keeps the labels set before the switch and only changes the texts to show when
                // the homework ended.
                viewHolder.lessonTime.setText(context.getString(R.string.object_has_over, TimeUtils.getInstance().formatDateTime(homework.getEndTime(), "yyyy-MM-dd HH:mm")));
                viewHolder.downloadProgress.setText(R.string.already_end);
                break;
            case 5:
                // One resolved grey dims both the status and the name; the hidden forward arrow
                // and labels mark the row as not yet open.
                context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
                viewHolder.lessonTime.setText(context.getString(R.string.course_cycle_time, TimeUtils.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), TimeUtils.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                viewHolder.downloadProgress.setText(context.getText(R.string.not_start));
                viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
                viewHolder.lessonName.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
                viewHolder.iconForward.setVisibility(View.GONE);
                viewHolder.lessonExpired.setVisibility(View.GONE);
                viewHolder.lessonLook.setVisibility(View.GONE);
                break;
            case 6:
                viewHolder.downloadProgress.setText(R.string.look_at_progress);
                // Resolves its colour through ThemeViewHelper instead of the shared typedValue, so
                // the field is left as it was.
                viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_7c7c7c).resourceId));
                viewHolder.lessonTime.setText(R.string.homework_uploading);
                break;
            case 7:
                viewHolder.downloadProgress.setText(R.string.continue_upload);
                viewHolder.lessonTime.setText(R.string.homework_pause_upload);
                break;
            // Draft rows repeat the deadline-versus-now check from the top, so in mode 1 the
            // expired label follows the current server time.
            case 9:
                viewHolder.downloadProgress.setText("有草稿");
                if (displayMode == 1) {
                    viewHolder.lessonTime.setText(context.getString(R.string.course_cycle_time, TimeUtils.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), TimeUtils.getInstance().formatDateTime(homework.getTaskEndTime(), "MM-dd HH:mm")));
                    if (homework.getTaskEndTime() < TimeUtils.getInstance().getServerTimeSeconds()) {
                        viewHolder.lessonExpired.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.lessonExpired.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.lessonTime.setText(context.getString(R.string.course_cycle_time, TimeUtils.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), TimeUtils.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));

                }
                break;
            case 10:
                // Past the deadline and waiting for a comment: the look label shows and the
                // expired label stays hidden in both modes.
                viewHolder.lessonTime.setText(context.getString(R.string.already_deadline_submit, TimeUtils.getInstance().formatDateTime(homework.getEndTime(), "yyyy-MM-dd HH:mm")));
                viewHolder.downloadProgress.setText(R.string.wait_commented);
                viewHolder.lessonExpired.setVisibility(View.GONE);
                viewHolder.lessonLook.setVisibility(View.VISIBLE);
                break;
            case 11:
            case 14:
                context.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
                viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
                viewHolder.downloadProgress.setText(R.string.see);
                viewHolder.lessonTime.setText(context.getString(R.string.object_has_finish, TimeUtils.getInstance().formatDateTime(homework.getSubmitTime(), "yyyy-MM-dd HH:mm")));
                if (displayMode == 1) {
                    if (homework.getFinishTime() < homework.getTaskEndTime()) {
                        viewHolder.lessonLook.setVisibility(View.VISIBLE);
                        viewHolder.lessonExpired.setVisibility(View.GONE);
                    } else {
                        viewHolder.lessonExpired.setVisibility(View.VISIBLE);
                        viewHolder.lessonLook.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.lessonLook.setVisibility(View.VISIBLE);
                    viewHolder.lessonExpired.setVisibility(View.GONE);
                }
                break;
            case 12:
                viewHolder.downloadProgress.setText(R.string.see);
                viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_222222_7c7c7c).resourceId));
                // This icon is why getChildView clears compound drawables on every bind; the
                // padding of 5 is in pixels.
                viewHolder.downloadProgress.setCompoundDrawablesWithIntrinsicBounds(getWarningIcon(context).resourceId, 0, 0, 0);
                viewHolder.downloadProgress.setCompoundDrawablePadding(5);
                viewHolder.lessonTime.setText(context.getString(R.string.course_cycle_time, TimeUtils.getInstance().formatDateTime(homework.getStartTime(), "MM-dd HH:mm"), TimeUtils.getInstance().formatDateTime(homework.getEndTime(), "MM-dd HH:mm")));
                break;
            default:
                break;
        }
    }

    private TypedValue getFinishedIcon(Context context, boolean invalid, boolean commented) {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_homework_finished_icon);
    }

    /**
     * Resolved from the current theme on each call, so the warning icon follows the active theme.
     */
    private TypedValue getWarningIcon(Context context) {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.icon_warning_small);
    }

    private TypedValue getOverdueColorAttr(Context context, boolean overdue) {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_ff8f6e_fd6060);
    }

    private class GroupViewHolder {
        TextView chapterName;
        ImageView expandIcon;
    }

    private class ChildViewHolder {
        /**
         * Holds the six views of a child row so a recycled row can be bound again without new
         * lookups.
         */
        TextView lessonName;        //作业名称
        TextView lessonTime;        //作业时间
        TextView downloadProgress;  //作业状态
        TextView lessonExpired;     //过期标签
        TextView lessonLook;        //查看信息
        ImageView iconForward;
    }
}
