/*
 * Binds trial lessons to list rows that show the lesson name, up to two teacher names, the play
 * count and a themed audition image. getTeacherNames builds the teacher text, which
 * onBindViewHolder shows in front of a separator.
 */
package com.zalravia.coursedetails.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.util.List;

public class YQAuditionListAdapter extends YQRecyclerViewAdapter<YQLesson, YQAuditionListAdapter.AuditionViewHolder> {
    public YQAuditionListAdapter(Context context) {
        super(context);
    }

    /**
     * Resolved from the current theme on every bind, so the image follows the theme of the
     * adapter's context.
     */
    private TypedValue getAuditionImageAttr() {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.act_audition_image);
    }

    @Override
    public void setItems(List<YQLesson> items) {
        super.setItems(items);
    }

    /**
     * Joins the names of at most the first two teachers with commas and skips null names. A null
     * teacher list gives an empty string. For teachers named A, null and C, only the first two are
     * read, so the result is "A".
     */
    public String getTeacherNames(YQLesson lesson) {
        StringBuilder stringBuilder = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return stringBuilder.toString();
        }

        int length = lesson.getTeacherInfo().size();
        if (length > 2) {
            length = 2;
        }

        for (int i = 0; i < length; i++) {
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                // A comma is added only after something has been written, so a skipped first name
                // leaves no leading comma.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(lesson.getTeacherInfo().get(i).getName());
            }
        }

        return stringBuilder.toString();
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AuditionViewHolder holder, int position) {
        YQLesson lesson = items.get(position);
        holder.lessonNameView.setText(lesson.getName());
        // The separator is appended even when no teacher name was found, which gives just " | ".
        holder.teacherNameView.setText(getTeacherNames(lesson) + " | ");
        // Reads the play count from the lesson's stats and formats it into the watch-number
        // string.
        holder.learnCountView.setText(context.getString(R.string.lesson_watch_number, lesson.getStats().getPlayTimes()));
        holder.auditionButton.setImageDrawable(ContextCompat.getDrawable(context, getAuditionImageAttr().resourceId));
        holder.itemView.setTag(holder);
    }

    @NonNull
    @Override
    public AuditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audition_list, parent, false);
        return new AuditionViewHolder(view);
    }

    class AuditionViewHolder extends BaseViewHolder {
        TextView lessonNameView;
        TextView teacherNameView;
        TextView learnCountView;
        View bottomLine;
        ImageView auditionButton;
        View itemView;

        AuditionViewHolder(@NonNull View itemView) {
            super(itemView);
            lessonNameView = itemView.findViewById(R.id.lesson_name);
            teacherNameView = itemView.findViewById(R.id.teacher_name);
            learnCountView = itemView.findViewById(R.id.learn_count);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            auditionButton = itemView.findViewById(R.id.audition_button);
            this.itemView = itemView;
        }
    }
}
