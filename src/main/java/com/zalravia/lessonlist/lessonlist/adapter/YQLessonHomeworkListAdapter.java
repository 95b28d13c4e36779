package com.zalravia.lessonlist.lessonlist.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQHomework;

/**
 * The homework rows of the homework-and-PDF hub: the homework's name and whether it is done.
 */
public class YQLessonHomeworkListAdapter extends BaseQuickAdapter<YQHomework, BaseViewHolder> {

    public YQLessonHomeworkListAdapter() {
        super(R.layout.item_lesson_homework);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQHomework item) {
        helper.setText(R.id.homework_name, item.getName());
        helper.setText(R.id.homework_state, item.isFinished() ? R.string.finished : R.string.lesson_homework_to_do);
    }
}
