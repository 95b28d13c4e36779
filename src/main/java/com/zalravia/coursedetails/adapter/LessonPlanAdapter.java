/*
 * Builds the outline for an expandable list of lessons grouped by type, binding each child row
 * either as a try lesson or as a regular lesson. Try lessons go through bindLessonByTime, which
 * places the lesson as ended, live, later today or later by comparing its start and end with
 * server time and with a today window fixed at construction. Smaller bind helpers then set the
 * play count, number, spacer and audition icon. Regular lessons show a zero-padded number, a time
 * range and an optional homework tip. One TypedValue field serves most theme color lookups, so
 * each resolve must be read before the next one, and setCourseQuery must run before child rows
 * bind.
 */
package com.zalravia.coursedetails.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.PinnedHeaderExpandableListView;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;

/**
 * A方案—课程大纲
 */
public class LessonPlanAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final TypedValue typedValue;

    /**
     * Indexed by group position; lessonChildren needs an entry at each group index, since
     * getGroupView and getChildrenCount index both by the same position.
     */
    private ArrayList<YQLesson> lessonGroups;
    private ArrayList<ArrayList<YQLesson>> lessonChildren;
    /**
     * 当天起始时间（秒）
     */
    private long startTimeMillis;
    /**
     * 次日起始时间（秒）
     */
    private long endTimeMillis;
    private PinnedHeaderExpandableListView listView;

    private Context context;
    private YQCourseQuery courseQuery;
    /**
     * Cached from the query in setCourseQuery; bindAuditionIcon uses it to hide the play icon for
     * bought courses.
     */
    private boolean isUserBoughtCourse;

    private OnLessonClickListener listener;

    public void setLessonClickListener(OnLessonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the lesson with its group and child positions; setLessonClickListener stores the
     * instance in listener.
     */
    public interface OnLessonClickListener {

        void onLessonClick(YQLesson lesson, int groupPosition, int childPosition);

    }

    public LessonPlanAdapter(ArrayList<YQLesson> noticeFetcherList, ArrayList<ArrayList<YQLesson>> noticeItemFetcherList,
                             Context context, PinnedHeaderExpandableListView listView) {
        //初始化默认排列的数据
        lessonGroups = noticeFetcherList;
        lessonChildren = noticeItemFetcherList;
        this.context = context;
        this.listView = listView;
        typedValue = new TypedValue();
        // Today's window is computed once, just after this: startTimeMillis is today's start in
        // seconds from TimeUtils and endTimeMillis adds 24 * 60 * 60 = 86400 seconds. Both stay
        // fixed for this adapter's life, so a list still open after midnight keeps the earlier
        // day's window.
        inflater = LayoutInflater.from(context);

        //当天起始时间
        startTimeMillis = TimeUtils.getInstance().getDayStartSeconds();
        //次日起始时间
        endTimeMillis = TimeUtils.getInstance().getDayStartSeconds() + 24 * 60 * 60;
    }

    /**
     * 绑定未开始课程的试听信息
     *
     * @param childHolder 持有者
     * @param childLesson 课程
     * @param childValue  typedValue
     */
    private void bindTryLessonOnPlay(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, TypedValue childValue) {
        //判断该节课可试听
        if (childLesson.isCanTry()) {
            // Same can-try check and body as the replay and upcoming wrappers; the three differ
            // only in which time case of bindLessonByTime calls them.
            bindTryLessonWithPlayCount(childHolder, childLesson, childValue);
        }
    }

    /**
     * 绑定直播中课程信息
     *
     * @param childHolder 持有者
     * @param childLesson 课程
     * @param childValue  typedValue
     */
    private void bindTryLessonOnReplay(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, TypedValue childValue) {
        // getChildView calls bindLessonByTime only for can-try lessons, so this check passes on
        // that path and the play count always replaces the time range.
        if (childLesson.isCanTry()) {
            bindTryLessonWithPlayCount(childHolder, childLesson, childValue);
        }
    }

    /**
     * 根据时间显示课程信息
     *
     * @param childHolder     持有者
     * @param childLesson     课程
     * @param childValue      typedValue
     * @param serverTimeMills 结束时间
     */
    private void bindLessonByTime(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, int groupPosition, int childPosition, TypedValue childValue, long serverTimeMills) {
        //给定现在的时间戳
        long mNowTimeSec = TimeUtils.getInstance().getServerTimeSeconds();
        //课程开始时间
        long startSeconds = childLesson.getStartTime();
        //绑定时间显示
        if (serverTimeMills < mNowTimeSec) {
            // Branches are tested in order and only the first match binds; serverTimeMills is the
            // lesson end in seconds passed by getChildView. The order is ended (end before now),
            // live (start before now, end after now), today (start after today's start, end before
            // tomorrow's start), then any later start. With now 1000, start 900 and end 1500 the
            // lesson is live; start 1200, end 1500 inside today lands in the today branch, not the
            // last one. All comparisons are strict, so a start or end equal to now outside today's
            // window matches no branch and nothing is bound.
            setTextViewHidden(childHolder.lessonTimeView, false);
            // The time view is shown first because bindPlayedLesson writes the play count into it,
            // even when getChildView hid it for a hide-time flag.
            bindPlayedLesson(childHolder, childLesson, childValue, groupPosition, childPosition);
        } else if (startSeconds < mNowTimeSec && serverTimeMills > mNowTimeSec) {
            // The live case sets name and number, then writes the start as "MM-dd HH:mm" and the
            // end as "HH:mm"; the try helper then hides the number and overwrites this text with
            // the play count.
            bindLessonNameAndNumber(childHolder, childLesson, childPosition);
            childHolder.lessonTimeView.setText(context.getString(R.string.lesson_time,
                    TimeUtils.getInstance().formatTime(startSeconds, "MM-dd HH:mm"),
                    TimeUtils.getInstance().formatTime(serverTimeMills, "HH:mm")));
            //判断是否可试听
            bindTryLessonOnReplay(childHolder, childLesson, childValue);
        } else if (serverTimeMills < endTimeMillis && startSeconds > startTimeMillis) {
            context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, childValue, true);
            // The not-yet-started lesson inside today's window writes the time range, then name
            // and number, and the upcoming helper swaps in the play count for a can-try lesson.
            childHolder.lessonTimeView.setText(context.getString(R.string.lesson_time,
                    TimeUtils.getInstance().formatTime(startSeconds, "MM-dd HH:mm"),
                    TimeUtils.getInstance().formatTime(serverTimeMills, "HH:mm")));
            //绑定课程名称、课次
            bindLessonNameAndNumber(childHolder, childLesson, childPosition);
            //判断是该节课可试听，进度展示
            bindTryLessonUpcoming(childHolder, childLesson, childValue);
        } else if (startSeconds > mNowTimeSec) {
            // A lesson starting after now and outside today's window follows the same steps
            // through bindTryLessonOnPlay.
            childHolder.lessonTimeView.setText(context.getString(R.string.lesson_time,
                    TimeUtils.getInstance().formatTime(startSeconds, "MM-dd HH:mm"),
                    TimeUtils.getInstance().formatTime(serverTimeMills, "HH:mm")));
            //绑定课程名称、课次
            bindLessonNameAndNumber(childHolder, childLesson, childPosition);
            //绑定可试听课程
            bindTryLessonOnPlay(childHolder, childLesson, childValue);
        }
    }

    /**
     * 绑定已结束课程信息
     *
     * @param childHolder 持有者
     * @param childLesson 课程
     * @param childValue  typedValue
     */
    private void bindPlayedLesson(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, TypedValue childValue, int groupPosition, int childPosition) {
        //绑定课程名称
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, childValue, true);
        //绑定课程名称、课次、试听按钮状态等
        //是否可试听
        if (childLesson.isCanTry()) {
            //展示空白
            childHolder.lessonNumView.setVisibility(View.GONE);
            // A can-try lesson replaces its number with the blank spacer; otherwise a padded
            // number shows, e.g. childPosition 11 gives "12.". The gray color resolved above stays
            // in childValue until the play-count color is set, and then the dark color overwrites
            // it for the name.
            childHolder.blankView.setVisibility(View.VISIBLE);

        } else {
            //展示序号
            childHolder.blankView.setVisibility(View.GONE);
            if (childPosition + 1 < 10) {
                childHolder.lessonNumView.setText("0" + (childPosition + 1) + ".");
            } else {
                childHolder.lessonNumView.setText((childPosition + 1) + ".");
            }
        }
        //展示人气
        childHolder.lessonTimeView.setText(context.getString(R.string.lesson_tour_number, childLesson.getStats().getPlayTimes()));
        // Reads the gray color resolved at the top of this method; the resolve just after
        // overwrites childValue.
        childHolder.lessonTimeView.setTextColor(ContextCompat.getColor(context, childValue.resourceId));
        //推送课程名称 & 色值
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, childValue, true);
        childHolder.lessonNameView.setText(childLesson.getName());
        childHolder.lessonNameView.setTextColor(ContextCompat.getColor(context, childValue.resourceId));
        //判断是否加载试听课播放icon
        bindAuditionIcon(childHolder);
    }

    /**
     * 绑定课程名称及课次数字
     *
     * @param childHolder 持有者
     * @param childLesson 课程
     * @param idx         第几节课
     */
    private void bindLessonNameAndNumber(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, int idx) {
        //绑定课程名称、课次
        childHolder.lessonNameView.setText(childLesson.getName());
        // idx is the zero-based child position, so idx 0 gives "01." and idx 9 gives "10.".
        if (idx + 1 < 10) {
            childHolder.lessonNumView.setText("0" + (idx + 1) + ".");
        } else {
            childHolder.lessonNumView.setText((idx + 1) + ".");
        }
    }

    /**
     * Same can-try wrapper around bindTryLessonWithPlayCount, used for lessons later today.
     */
    private void bindTryLessonUpcoming(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, TypedValue childValue) {
        if (childLesson.isCanTry()) {
            bindTryLessonWithPlayCount(childHolder, childLesson, childValue);
        }
    }

    /**
     * 定义作业类型的TypedValue
     *
     * @param v Context
     * @return
     */
    private TypedValue resolveHomeworkTypedValue(Context v) {
        // A fresh TypedValue keeps this lookup from overwriting the shared typedValue field.
        TypedValue result = new TypedValue();
        v.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, result, true);
        return result;
    }

    /**
     * 绑定显示人气的可试听课程
     *
     * @param childHolder 持有者
     * @param childLesson 课程
     * @param childValue  typedValue
     */
    private void bindTryLessonWithPlayCount(LessonPlanAdapter.PlanLessonItemHolder childHolder, YQLesson childLesson, TypedValue childValue) {
        //展示人气
        setTextViewHidden(childHolder.lessonTimeView, false);

        //隐藏序号
        childHolder.lessonNumView.setVisibility(View.GONE);
        // Try rows hide the number and give the content block wrap-content sizes with a 15dp left
        // margin. getChildView restores the inflated params for regular rows, so a recycled try
        // row loses this indent. The time view is forced visible here, overriding a hide-time
        // flag, because it now carries the play count read from getStats(), which has no null
        // check.
        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayoutParam.setMargins(AppConfig.getInstance().dpToPxApply(15), 0, 0, 0);
        childHolder.contentView.setLayoutParams(contentLayoutParam);
        //展示人气
        childHolder.lessonTimeView.setText(context.getString(R.string.lesson_tour_number, childLesson.getStats().getPlayTimes()));
        // The gray color is resolved after the text is set and is read right away for the time
        // view color.
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, childValue, true);
        childHolder.lessonTimeView.setTextColor(ContextCompat.getColor(context, childValue.resourceId));
    }

    /**
     * 展示隐藏view
     *
     * @param tv        TextView
     * @param isVisible 是否隐藏
     */
    private void setTextViewHidden(TextView tv, boolean isVisible) {
        // Passing true sets GONE and false sets VISIBLE; callers pass true to hide the time.
        if (isVisible) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 定义试听课程的TypedValue
     *
     * @param v Context
     * @return
     */
    private TypedValue resolveLiveStatusValue(Context v) {
        TypedValue result = new TypedValue();
        // Resolved into its own TypedValue so the shared field is not overwritten.
        v.getTheme().resolveAttribute(R.attr.fra_live_status_value, result, true);
        return result;
    }

    /**
     * 用户未购买该课程时显示试听按钮
     */
    private void bindAuditionIcon(LessonPlanAdapter.PlanLessonItemHolder childHolder) {
        // A bought course never shows the play icon; otherwise the icon is made visible and its
        // drawable comes from the theme.
        if (isUserBoughtCourse) {
            //购买的课程一律不显示播放
            childHolder.auditionView.setVisibility(View.GONE);
        } else {
            childHolder.auditionView.setVisibility(View.VISIBLE);
            TypedValue typedValue = resolveLiveStatusValue(context);
            childHolder.auditionView.setImageResource(typedValue.resourceId);
        }
    }

    /**
     * 设置数据
     *
     * @param children
     */
    public void setChildLessons(ArrayList<ArrayList<YQLesson>> children) {
        // Only swaps the reference; nothing here tells the list that the data changed.
        this.lessonChildren = children;
    }

    public void setGroupLessons(ArrayList<YQLesson> groups) {
        this.lessonGroups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null list or an out-of-range position is caught and logged, and the caller gets null
        // instead of an exception.
        Object result = null;
        try {
            result = lessonChildren.get(groupPosition).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the position within the group, so equal child indexes in different groups share
        // an id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View mCurrentView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag; only a new inflation looks up the
        // views.
        if (null == mCurrentView) {
            LessonPlanAdapter.PlanLessonItemHolder holder = new LessonPlanAdapter.PlanLessonItemHolder();
            mCurrentView = inflater.inflate(R.layout.item_lesson_can_try_list_plan_a, parent, false);
            holder.lessonNumView = mCurrentView.findViewById(R.id.lesson_num);
            holder.lineView = mCurrentView.findViewById(R.id.view);
            holder.lessonTimeView = mCurrentView.findViewById(R.id.lesson_time);
            holder.lessonNameView = mCurrentView.findViewById(R.id.lesson_name);
            holder.auditionView = mCurrentView.findViewById(R.id.audition);
            holder.teacherView = mCurrentView.findViewById(R.id.lesson_teacher);
            holder.priceView = mCurrentView.findViewById(R.id.price);
            holder.lessonContentView = mCurrentView.findViewById(R.id.lesson_content);
            holder.dividerView = mCurrentView.findViewById(R.id.divider);
            holder.dividerLineView = mCurrentView.findViewById(R.id.divider_line);
            holder.contentView = mCurrentView.findViewById(R.id.content);
            // Saves the layout params from the inflated layout so regular rows can restore them
            // after a try row has replaced them with the indented params.
            holder.contentLayoutParams = holder.contentView.getLayoutParams();
            holder.blankView = mCurrentView.findViewById(R.id.blank);
            mCurrentView.setTag(holder);
        }

        LessonPlanAdapter.PlanLessonItemHolder holder = (LessonPlanAdapter.PlanLessonItemHolder) mCurrentView.getTag();

        // Unguarded lookup: unlike getChild, an out-of-range position throws here.
        YQLesson childLesson = lessonChildren.get(groupPosition).get(childPosition);

        /***************
         * 初始化各种Visibility
        ****************/
        holder.auditionView.setVisibility(View.GONE);
        // Reset on each bind because a recycled row may still show the icon, spacer or homework
        // tip of the previous lesson.
        holder.blankView.setVisibility(View.GONE);
        holder.priceView.setVisibility(View.GONE);

        //末尾item展示底部分割线
        if (getGroupCount() <= groupPosition + 1 && getChildrenCount(getGroupCount() - 1) <= childPosition + 1) {
            // Only the last child of the last group shows the bottom line; with 2 groups whose
            // last holds 1 child, only group 1 child 0 passes both checks.
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        //判断是否展示时间
        if (childLesson.isHideTime() || courseQuery.isLessonHideTime()) {
            // The lesson flag or the course flag hides the time; for try lessons the bind helpers
            // can make it visible again to carry the play count.
            setTextViewHidden(holder.lessonTimeView, true);
        } else {
            setTextViewHidden(holder.lessonTimeView, false);
        }

        //构建关于时间展示的数据
        if (childLesson.isCanTry()) {
            //作为课程试听内容展示，按照试听课逻辑处理
            final YQLesson childLessonData = childLesson;
            // Only can-try lessons reach bindLessonByTime, with the end time in seconds as its
            // last argument.
            final long endTimeSeconds = childLessonData.getEndTime();
            //展示各种时间
            bindLessonByTime(holder, childLessonData, groupPosition, childPosition, typedValue, endTimeSeconds);
        } else {
            //作为正式大纲内容展示，按照正式课逻辑处理
            //展示序号
            holder.lessonNumView.setVisibility(View.VISIBLE);
            // Restores the params saved at inflation, undoing the 15dp indent a recycled try row
            // may have applied.
            holder.contentView.setLayoutParams(holder.contentLayoutParams);
            // The gray color resolved here is read for the time view color, before the dark color
            // replaces it for the name.
            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
            if (childPosition + 1 < 10) {
                holder.lessonNumView.setText("0" + (childPosition + 1) + ".");
            } else {
                holder.lessonNumView.setText((childPosition + 1) + ".");
            }
            //推送时间
            holder.lessonTimeView.setText(context.getString(R.string.lesson_time,
                    TimeUtils.getInstance().formatDateTimeMinute(childLesson.getStartTime()),
                    TimeUtils.getInstance().formatTime(childLesson.getEndTime(), "HH:mm")));
            holder.lessonTimeView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
            //推送标题
            context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
            holder.lessonNameView.setText(childLesson.getName());
            holder.lessonNameView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));

            //有作业时显示“有作业”的提示
            if (childLesson.hasHomeWork()) {
                // This branch already excludes can-try lessons, so here the tip depends only on
                // hasHomeWork; its color uses a separate TypedValue.
                holder.auditionView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                TypedValue homeworkTypedValue = resolveHomeworkTypedValue(context);
                holder.priceView.setText(R.string.has_homework);
                holder.priceView.setTextSize(14);
                holder.priceView.setTextColor(ContextCompat.getColor(context, homeworkTypedValue.resourceId));
            } else {
                holder.priceView.setVisibility(View.GONE);
            }
        }

        return mCurrentView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list counts as zero children, but a non-null one still needs an entry at
        // groupPosition or get throws.
        return (lessonChildren == null || lessonChildren.get(groupPosition) == null) ? 0 : lessonChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lessonGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups.
        return lessonGroups != null ? lessonGroups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View mCurrentView, ViewGroup parent) {
        if (null == mCurrentView) {
            LessonPlanAdapter.PlanGroupItemHolder holder = new LessonPlanAdapter.PlanGroupItemHolder();
            mCurrentView = inflater.inflate(R.layout.layout_item_listview_group_plan_a, parent, false);
            holder.groupNameView = mCurrentView.findViewById(R.id.group_name);
            holder.expandImageView = mCurrentView.findViewById(R.id.image_expand);
            mCurrentView.setTag(holder);
        }

        // The header shows the type name and the child count in ASCII parentheses, so 4 children
        // give "name(4)".
        LessonPlanAdapter.PlanGroupItemHolder holder = (LessonPlanAdapter.PlanGroupItemHolder) mCurrentView.getTag();

        //展示标签名称
        holder.groupNameView.setText(lessonGroups.get(groupPosition).getTypeName() + "(" + lessonChildren.get(groupPosition).size() + ")");

        // Expanded groups use the act_course_desc_close drawable and collapsed groups use
        // act_course_desc_open, both resolved from the theme into the shared typedValue.
        if (isExpanded) {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_close, typedValue, true);
            holder.expandImageView.setImageResource(typedValue.resourceId);
        } else {
            context.getTheme().resolveAttribute(R.attr.act_course_desc_open, typedValue, true);
            holder.expandImageView.setImageResource(typedValue.resourceId);
        }

        return mCurrentView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The query must be non-null because isUserBoughtCourse is read from it at once, and it must
     * be set before child rows bind because getChildView reads courseQuery directly.
     */
    public void setCourseQuery(YQCourseQuery courseQuery) {
        this.courseQuery = courseQuery;
        this.isUserBoughtCourse = courseQuery.isUserBoughtCourse();
    }

    /**
     * 列表项持有者
     */
    private class PlanGroupItemHolder {

        TextView groupNameView;

        ImageView expandImageView;
    }

    /**
     * 列表项持有者
     */
    private class PlanLessonItemHolder {

        /**
         * Filled once at inflation; contentLayoutParams holds the layout's original params so
         * regular rows can restore them.
         */
        TextView lessonNumView;
        View lessonContentView;
        TextView lessonNameView;
        TextView lessonTimeView;
        ImageView auditionView;
        View lineView;
        TextView teacherView;
        TextView priceView;

        View contentView;
        ViewGroup.LayoutParams contentLayoutParams;
        View blankView;

        View dividerView;
        View dividerLineView;
    }
}
