/*
 * Binds a two-level lesson list to an Android ExpandableListView. Each group row shows a type name
 * with its child count, and each child row shows a numbered lesson with its time, name and try or
 * homework markers. Child i of group g is lessonChildren.get(g).get(i). Both lists are held by
 * reference and can be replaced through the setters. Rows are recycled through a holder kept in
 * the view tag, so every bind sets each marker's visibility again. setCourseQuery must run before
 * any child row binds, and the marker rules also read the shared CourseDetailState holder.
 */
package com.zalravia.coursedetails.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.ArrayList;

/**
 * 课程列表 -- 适配器
 */
public class CourseLessonAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Scratch holder reused for all theme lookups; each resolveAttribute call overwrites it, so
     * its resourceId is read right after the matching resolve and never kept across resolves.
     */
    private final TypedValue typedValue;

    /**
     * Indexed by group position; lessonChildren needs an entry at every group index, since
     * getGroupView and getChildrenCount read both lists at the same position.
     */
    private ArrayList<YQLesson> lessonGroups;
    private ArrayList<ArrayList<YQLesson>> lessonChildren;

    private final Context context;

    private YQCourseQuery courseQuery;

    public CourseLessonAdapter(ArrayList<YQLesson> noticeFetcherList, ArrayList<ArrayList<YQLesson>> noticeItemFetcherList,
                               Context context) {
        //初始化默认排列的数据
        lessonGroups = noticeFetcherList;
        lessonChildren = noticeItemFetcherList;
        this.context = context;
        typedValue = new TypedValue();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 是否会员用户
     *
     * @return 是否会员用户
     */
    private boolean isMemberUser() {
        // Reads the free-try group zero flag from the shared CourseDetailState holder on each
        // call, so getChildView sees a changed value on the next bind.
        return CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupZero();
    }

    /**
     * 是否付费用户
     *
     * @return 是否付费用户
     */
    private boolean isPaidUser() {
        return CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupOne();
    }

    /**
     * 是否特殊用户
     *
     * @return 是否特殊用户
     */
    private boolean isSpecialUser() {
        return CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupTwo();
    }

    /**
     * Passing true sets GONE, so the view takes no layout space; false sets VISIBLE.
     */
    private void setTextViewHidden(TextView textView, boolean isHidden) {
        if (isHidden) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set before child rows bind, because getChildView reads the hide-time and try-display
     * flags from courseQuery without a null check.
     */
    public void setCourseQuery(YQCourseQuery courseQuery) {
        this.courseQuery = courseQuery;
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
        // A null list or an out-of-range position is caught and logged, so the caller gets null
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
        // Ids are the position within the group, so the same child index in two groups gives the
        // same id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View mCurrentView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag; only a new inflation looks up the
        // child views.
        if (null == mCurrentView) {
            LessonItemHolder holder = new LessonItemHolder();
            mCurrentView = inflater.inflate(R.layout.item_lesson_can_try_list, parent, false);
            holder.lessonNumView = mCurrentView.findViewById(R.id.lesson_num);
            holder.lineView = mCurrentView.findViewById(R.id.view);
            holder.lessonTimeView = mCurrentView.findViewById(R.id.lesson_time);
            holder.lessonNameView = mCurrentView.findViewById(R.id.lesson_name);
            holder.auditionView = mCurrentView.findViewById(R.id.audition);
            holder.teacherView = mCurrentView.findViewById(R.id.lesson_teacher);
            holder.priceView = mCurrentView.findViewById(R.id.price);
            holder.lessonContentView = mCurrentView.findViewById(R.id.lesson_content);
            holder.dividerLineView = mCurrentView.findViewById(R.id.divider_line);
            holder.contentView = mCurrentView.findViewById(R.id.content);
            holder.hasTryView = mCurrentView.findViewById(R.id.tv_has_try);
            holder.canTryView = mCurrentView.findViewById(R.id.tv_lesson_can_try);
            mCurrentView.setTag(holder);
        }

        LessonItemHolder holder = (LessonItemHolder) mCurrentView.getTag();

        // Unlike getChild, this lookup is not guarded, so an out-of-range position throws here.
        YQLesson childLesson = lessonChildren.get(groupPosition).get(childPosition);

        // Reset first because a recycled row may still show the homework tip of an earlier lesson.
        holder.priceView.setVisibility(View.GONE);
        holder.dividerLineView.setVisibility(View.VISIBLE);

        // Shows the bottom line only for the last child of the last group. With 3 groups whose
        // last holds 4 children, group 2 child 3 gives 3 <= 3 and 4 <= 4, so the line shows; child
        // 2 of that group fails 4 <= 3, so it hides.
        if (getGroupCount() <= groupPosition + 1 && getChildrenCount(getGroupCount() - 1) <= childPosition + 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        //隐藏课程时间
        if (childLesson.isHideTime() || courseQuery.isLessonHideTime()) {
            // Either the lesson's own flag or the course-wide flag hides the time; the time text
            // below is still set, just not shown.
            setTextViewHidden(holder.lessonTimeView, true);
        } else {
            setTextViewHidden(holder.lessonTimeView, false);
        }
        holder.lessonNameView.setText(childLesson.getName());
        // The gray color resolved here is what the time view's color reads further down, before
        // the next resolve replaces it.
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);

        // Pads one-digit numbers with a zero: childPosition 0 gives "01.", 8 gives "09.", 9 gives
        // "10.".
        if (childPosition + 1 < 10) {
            holder.lessonNumView.setText("0" + (childPosition + 1) + ".");
        } else {
            holder.lessonNumView.setText((childPosition + 1) + ".");
        }
        holder.lessonTimeView.setText(context.getString(R.string.lesson_time,
                TimeUtils.getInstance().formatDateTimeMinute(childLesson.getStartTime()),
                TimeUtils.getInstance().formatTime(childLesson.getEndTime(), "HH:mm")));
        holder.lessonTimeView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));

        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        holder.lessonNameView.setText(childLesson.getName());
        holder.lessonNameView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));

        //课程有作业且不可试听时展示作业提示
        if ((isMemberUser() || !courseQuery.isShowCourseTry()) && childLesson.hasHomeWork() && !childLesson.isCanTry()) {
            // Homework tip needs the user in group zero or try display turned off for the course,
            // plus homework on a lesson that cannot be tried. The audition icon hidden here stays
            // hidden, because the next block's icon rule needs canTry.
            holder.auditionView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.VISIBLE);
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, typedValue, true);

            holder.priceView.setText(R.string.has_homework);
            holder.priceView.setTextSize(14);
            holder.priceView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        } else {
            holder.priceView.setVisibility(View.GONE);
        }

        //会员用户且课程可试听时展示试听图标
        if (isMemberUser() && childLesson.isCanTry()) {
            // The icon drawable comes from a theme attribute, so it follows the active theme.
            context.getTheme().resolveAttribute(R.attr.fra_live_status_value, typedValue, true);
            holder.auditionView.setImageResource(typedValue.resourceId);
            holder.auditionView.setVisibility(View.VISIBLE);
        } else {
            holder.auditionView.setVisibility(View.GONE);
        }

        //非会员用户且课程可试听时展示可试听标记
        if (!isMemberUser() && childLesson.isCanTry()) {
            // For try lessons this label and the icon above are exclusive: group-zero users get
            // the icon and all other users get this label.
            holder.canTryView.setVisibility(View.VISIBLE);
        } else {
            holder.canTryView.setVisibility(View.GONE);
        }

        //展示试听、用户已试听且课程不可试听时展示已试听标记
        if (courseQuery.isShowCourseTry() && childLesson.isUserTry() && !childLesson.isCanTry()) {
            // Needs canTry false, so it never shows together with the can-try label or the
            // audition icon.
            holder.hasTryView.setVisibility(View.VISIBLE);
        } else {
            holder.hasTryView.setVisibility(View.GONE);
        }
        return mCurrentView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list counts as zero children, but a non-null outer list still needs an
        // entry at groupPosition or get throws.
        return (lessonChildren == null || lessonChildren.get(groupPosition) == null) ? 0 : lessonChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lessonGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, giving an empty list.
        return lessonGroups != null ? lessonGroups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View mCurrentView, ViewGroup parent) {
        if (null == mCurrentView) {
            GroupItemHolder holder = new GroupItemHolder();
            mCurrentView = inflater.inflate(R.layout.layout_item_listview_group, parent, false);
            holder.groupNameView = mCurrentView.findViewById(R.id.group_name);
            holder.expandImageView = mCurrentView.findViewById(R.id.image_expand);
            mCurrentView.setTag(holder);
        }

        GroupItemHolder holder = (GroupItemHolder) mCurrentView.getTag();

        // Joins the type name and the child count in full-width brackets, so a type name A with 5
        // children gives "A（共5节）".
        holder.groupNameView.setText(lessonGroups.get(groupPosition).getTypeName() + "（共" + lessonChildren.get(groupPosition).size() + "节）");

        if (isExpanded) {
            // The drawable follows isExpanded, which the list passes on each bind.
            holder.expandImageView.setImageResource(R.drawable.ic_course_details_form_open);
        } else {
            holder.expandImageView.setImageResource(R.drawable.ic_course_details_form_close);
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
     * 列表项持有者
     */
    private static class GroupItemHolder {
        TextView groupNameView;
        ImageView expandImageView;
    }

    /**
     * 列表项持有者
     */
    private static class LessonItemHolder {
        /**
         * Filled once at inflation in getChildView and reused each time the row is recycled.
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
        View blankView;
        View dividerView;
        View dividerLineView;
        TextView hasTryView;
        TextView canTryView;
    }
}
