/*
 * Shows a course's lessons as a two-type list: folder items become chapter headers and the rest
 * become lesson rows. The view type is the ordinal of a private enum, and onCreateViewHolder
 * inflates the matching layout, so the two must stay in step. Lesson rows combine per-lesson flags
 * with the course query and the shared course-detail state to set the time, homework label,
 * audition icon and tried badge. setCourseQuery must be called before any lesson row is bound,
 * since binding reads the query without a null check.
 */
package com.zalravia.coursedetails.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.List;

public class YQLessonCanTryAdapter extends YQRecyclerViewAdapter<YQLesson, RecyclerView.ViewHolder> {
    /**
     * Only the ordinals are used, as the integer view types.
     */
    private enum LessonType {
        TYPE_FOLDER,
        TYPE_LESSON,
    }

    /**
     * Set from outside and read on every lesson-row bind.
     */
    private YQCourseQuery courseQuery;
    private boolean firstLoad = true;

    public YQLessonCanTryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        YQLesson lesson = items.get(position);
        // Folder items map to ordinal 0 and every other item to ordinal 1.
        return lesson.isTypeFolder() ? LessonType.TYPE_FOLDER.ordinal() : LessonType.TYPE_LESSON.ordinal();
    }

    private boolean isLoggedIn() {
        // Reads the free-try group flag from the shared course-detail state singleton; it is read
        // again for each lesson bind.
        return CourseDetailState.Companion.getInstanceHolder().isFreeTryGroupZero();
    }

    private void setViewHidden(TextView view, boolean hidden) {
        if (hidden) {
            view.setVisibility(View.GONE);
        } else{
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final YQLesson lesson = items.get(position);
        // Dispatches on the holder class that onCreateViewHolder created for this view type.
        if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.chapterNameView.setText(lesson.getName());
        } else if (holder instanceof LessonViewHolder) {
            // One TypedValue is reused, and each resolveAttribute overwrites it, so every colour
            // must be read right after its own resolution.
            TypedValue value = new TypedValue();
            LessonViewHolder lessonViewHolder =  (LessonViewHolder)holder;

            //默认隐藏试听图标
            lessonViewHolder.auditionView.setVisibility(View.GONE);

            // The time is hidden if either the lesson or the course asks for it; its text is still
            // filled in below.
            setViewHidden(lessonViewHolder.lessonTimeView, lesson.isHideTime() || courseQuery.isLessonHideTime());
            // 时间
            lessonViewHolder.lessonTimeView.setText(context.getString(
                    R.string.lesson_time,
                    TimeUtils.getInstance().formatDateTime(lesson.getStartTime()),
                    TimeUtils.getInstance().formatWithPattern(lesson.getEndTime(), "HH:mm")));
            this.context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, value, true);
            lessonViewHolder.lessonTimeView.setTextColor(ContextCompat.getColor(context, value.resourceId));
            lessonViewHolder.itemView.setTag(holder);

            this.context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, value, true);
            lessonViewHolder.lessonNumView.setText(lesson.getSortShown());
            lessonViewHolder.lessonNameView.setText(lesson.getName());
            lessonViewHolder.lessonNameView.setTextColor(ContextCompat.getColor(context, value.resourceId));
            //需要判断课堂作业
            if ((isLoggedIn() || !courseQuery.isShowCourseTry())
                    && lesson.hasHomeWork() && !lesson.isCanTry()) {
                // The homework label appears only for a lesson that has homework and can't be
                // tried, and only when isLoggedIn() is true or the course query's show-try flag is
                // off; otherwise the price view is hidden.
                lessonViewHolder.priceView.setVisibility(View.VISIBLE);
                this.context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, value, true);
                lessonViewHolder.priceView.setText(R.string.has_homework);
                lessonViewHolder.priceView.setTextSize(14);
                lessonViewHolder.priceView.setTextColor(ContextCompat.getColor(context, value.resourceId));

            } else {
                lessonViewHolder.priceView.setVisibility(View.GONE);
            }

            // 是否可试听
            if (isLoggedIn() && lesson.isCanTry()) {
                // The audition icon needs both isLoggedIn() and the lesson's try flag, and its
                // image comes from a theme attribute.
                lessonViewHolder.auditionView.setVisibility(View.VISIBLE);
                this.context.getTheme().resolveAttribute(R.attr.fra_live_status_value, value, true);
                lessonViewHolder.auditionView.setImageResource(value.resourceId);
            } else {
                lessonViewHolder.auditionView.setVisibility(View.GONE);
            }
            // 在试听课程并且试听过
            if (courseQuery.isShowCourseTry() && lesson.isUserTry()) {
                // The tried badge depends only on the course showing trial and the lesson's
                // user-try flag, independent of isLoggedIn().
                lessonViewHolder.hasTryView.setVisibility(View.VISIBLE);
            } else {
                lessonViewHolder.hasTryView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the folder ordinal inflates a lesson row.
        if (viewType == LessonType.TYPE_FOLDER.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mission_detail_chapter, parent, false);
            return new FolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_lesson_can_try_list, parent, false);
            return new LessonViewHolder(view);
        }
    }

    /**
     * Unlike the lesson holder, this holder extends the platform ViewHolder directly.
     */
    private static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView chapterNameView;

        FolderViewHolder(View itemView) {
            super(itemView);
            chapterNameView = itemView.findViewById(R.id.mission_detail_chapter);
        }
    }

    class LessonViewHolder extends YQRecyclerViewAdapter<YQLesson, RecyclerView.ViewHolder>.BaseViewHolder {
        TextView lessonNumView;
        TextView lessonTimeView;
        TextView lessonNameView;
        ImageView auditionView;
        TextView priceView;
        View lessonContentView;
        TextView teacherView;
        View dividerView;
        LinearLayout contentLayout;
        TextView hasTryView;

        View itemView;

        LessonViewHolder(View itemView) {
            super(itemView);
            this.lessonNumView = itemView.findViewById(R.id.lesson_num);
            this.lessonTimeView = itemView.findViewById(R.id.lesson_time);
            this.lessonNameView = itemView.findViewById(R.id.lesson_name);
            this.auditionView = itemView.findViewById(R.id.audition);
            this.priceView = itemView.findViewById(R.id.price);
            this.lessonContentView = itemView.findViewById(R.id.lesson_content);
            this.teacherView = itemView.findViewById(R.id.lesson_teacher);
            this.dividerView = itemView.findViewById(R.id.divider);
            this.contentLayout = itemView.findViewById(R.id.content);
            this.hasTryView = itemView.findViewById(R.id.tv_has_try);

            this.itemView = itemView;
        }
    }

    @Override
    public void setItems(List<YQLesson> list) {
        super.setItems(list);
        if (firstLoad) {

            firstLoad = false;
        }
    }

    /**
     * Must be set before the list is bound, because lesson binding dereferences it.
     */
    public void setCourseQuery(YQCourseQuery courseQuery) {
        this.courseQuery = courseQuery;
    }
}
