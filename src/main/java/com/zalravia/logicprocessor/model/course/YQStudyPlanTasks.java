package com.zalravia.logicprocessor.model.course;

import java.util.List;

/**
 * Reply of study_plan/tasks: the tasks of one day.
 */
public class YQStudyPlanTasks {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
