package com.zalravia.lessonlist.lessonlist.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.DataBean;
import com.zalravia.logicprocessor.model.course.YQStudyPlanTasks;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal study plan card: the plan's study dates in a row, and the tasks of the chosen date
 * (today until one is chosen). A date tap reports the new position, a task tap the task; with no
 * task the card offers the whole calendar.
 */
public class YQLessonListCard extends LinearLayout {

    public interface CallBack {
        void onPositionChanged(int selectedPosition, int oldPosition);

        void onCardClick(DataBean object, boolean isSecondTest);

        void onReload();

        void onVideoUrlEntered(YQVideoUrlInTeacherInfo videoUrl, boolean isTest);
    }

    /** Task type of a plan's test, as the study calendar marks it (an assess task). */
    private static final int TASK_TYPE_TEST = 3;

    private final LinearLayout dateList;
    private final LinearLayout taskList;
    private final TextView emptyTasks;
    private CallBack callBack;
    private int selectedPosition = -1;
    private int courseId;

    public YQLessonListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_lesson_list_card, this, true);
        dateList = findViewById(R.id.study_date_list);
        taskList = findViewById(R.id.study_task_list);
        emptyTasks = findViewById(R.id.study_task_empty);
        emptyTasks.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onReload();
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /** The plan's study dates (seconds), one tab each. */
    public void setStudyDate(ArrayList<Long> studyDates) {
        dateList.removeAllViews();
        for (int i = 0; i < studyDates.size(); i++) {
            TextView date = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_card_date, dateList, false);
            date.setText(TimeUtils.getInstance().formatMonthDay(studyDates.get(i)));
            final int position = i;
            date.setOnClickListener(v -> {
                int oldPosition = selectedPosition;
                selectDate(position);
                if (callBack != null) {
                    callBack.onPositionChanged(position, oldPosition);
                }
            });
            dateList.addView(date);
        }
    }

    private void selectDate(int position) {
        selectedPosition = position;
        for (int i = 0; i < dateList.getChildCount(); i++) {
            TextView date = (TextView) dateList.getChildAt(i);
            date.setSelected(i == position);
            date.setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /** The tasks of the date at {@code position} (-1: today); null or none shows the way to the calendar. */
    public void bindTasks(YQStudyPlanTasks tasks, int position) {
        selectDate(position);
        taskList.removeAllViews();
        List<DataBean> data = tasks == null ? null : tasks.getData();
        emptyTasks.setVisibility(data == null || data.isEmpty() ? VISIBLE : GONE);
        if (data == null) {
            return;
        }
        for (DataBean task : data) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_card_task, taskList, false);
            ((TextView) row.findViewById(R.id.task_name)).setText(task.getName());
            ((TextView) row.findViewById(R.id.task_state)).setText(task.isFinished() ? R.string.finished : R.string.lesson_homework_to_do);
            row.setTag(task.getPlanDetailId());
            row.setOnClickListener(v -> {
                if (callBack != null) {
                    callBack.onCardClick(task, task.getType() == TASK_TYPE_TEST);
                }
            });
            taskList.addView(row);
        }
    }

    /** Where the task of this plan detail starts inside the card, or 0 when it isn't shown. */
    public int positionOffset(int planDetailId) {
        for (int i = 0; i < taskList.getChildCount(); i++) {
            View row = taskList.getChildAt(i);
            if (Integer.valueOf(planDetailId).equals(row.getTag())) {
                return taskList.getTop() + row.getTop();
            }
        }
        return 0;
    }
}
