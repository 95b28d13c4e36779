package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeListBean;

/**
 * One knowledge entry of an exam-type homework result (exam_stats.knowledge_list). It has the
 * fields of an exam knowledge entry and is shown by the same list.
 */
public class YQExamHomeworkKnowledgeList extends YQKnowledgeListBean {

    public YQExamHomeworkKnowledgeList() {
    }

    protected YQExamHomeworkKnowledgeList(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<YQExamHomeworkKnowledgeList> CREATOR = new Parcelable.Creator<YQExamHomeworkKnowledgeList>() {
        @Override
        public YQExamHomeworkKnowledgeList createFromParcel(Parcel source) {
            return new YQExamHomeworkKnowledgeList(source);
        }

        @Override
        public YQExamHomeworkKnowledgeList[] newArray(int size) {
            return new YQExamHomeworkKnowledgeList[size];
        }
    };
}
