/*
 * Lists study stages, where each row shows a stage title and a nested list of that stage's tasks,
 * built with a fresh task adapter on every bind. Clicks on a nested task go to the one listener
 * held by this adapter, along with the nested adapter and the position inside that stage's task
 * list.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.ChineseNumeralConverter;
import com.zalravia.logicprocessor.model.course.YQStudyCalendar;
import com.zalravia.logicprocessor.model.course.YQStudyCalendarBean;

import java.util.List;

public class YQStudyCalendarAdapter extends BaseQuickAdapter<YQStudyCalendar, BaseViewHolder> {

    /**
     * This stage value gets the baseline-test title instead of a numbered stage title.
     */
    private static final int STAGE_BASELINE = 0;

    public interface OnTaskClickListener {
        void onTaskClick(BaseQuickAdapter adapter, View view, int position);
    }

    private OnTaskClickListener taskClickListener;
    public YQStudyCalendarAdapter(@Nullable List<YQStudyCalendar> data) {
        super(R.layout.item_study_calendar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQStudyCalendar item) {
        if(item.getStage() == STAGE_BASELINE){
            helper.setText(R.id.tv_stages_name,R.string.baseline_test);
        }else{
            // The stage number is turned into a string and converted before it is formatted into
            // the title. For example, stage 2 passes "2" to the converter.
            helper.setText(R.id.tv_stages_name,
                    mContext.getString(R.string.study_plan_stage,
                    ChineseNumeralConverter.Companion.toChineseNumeral(String.valueOf(item.getStage()))));
        }

        // When the calendar is null, the nested list is cleared.
        if(item.getCalendar() != null){
            // A new adapter and layout manager are set on each bind, so a recycled row shows only
            // this stage's tasks.
            BaseQuickAdapter<YQStudyCalendarBean, BaseViewHolder> taskAdapter = new YQStudyTaskAdapter(item.getCalendar());

            RecyclerView tasks = (RecyclerView) helper.getView(R.id.rv_calendar_task);
            tasks.setLayoutManager(new LinearLayoutManager(mContext));
            tasks.setAdapter(taskAdapter);

            // Forward clicks on a task row to the listener of this adapter
            taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The field is read when the click happens, so a listener set after binding
                    // still gets clicks; with none set, clicks are dropped.
                    if(taskClickListener != null){
                        taskClickListener.onTaskClick(adapter,view,position);
                    }
                }
            });
        }else{
            ((RecyclerView) helper.getView(R.id.rv_calendar_task)).setAdapter(null);
        }
    }

    public void setTaskClickListener(OnTaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }
}
