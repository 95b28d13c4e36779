package com.zalravia.logicprocessor.model.course;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalravia.logicprocessor.model.course.homework.YQSubmitResult;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the knowledge list of an exam-type homework result: each knowledge root with the
 * knowledge entries of that root as its expandable children.
 */
public class YQExamHomeworkKnowledgeHelper {

    private List<MultiItemEntity> parentList = new ArrayList<>();

    /**
     * Fills the list from the result's exam_stats. Missing stats or lists leave it empty.
     */
    public void handleKnowledge(YQSubmitResult.ExamStats examStats) {
        parentList = new ArrayList<>();
        if (examStats == null || examStats.getKnowledgeRootList() == null) {
            return;
        }
        for (YQExamLogModel.KnowledgeRootListBean root : examStats.getKnowledgeRootList()) {
            List<YQKnowledgeListBean> children = new ArrayList<>();
            if (examStats.getKnowledgeList() != null) {
                for (YQExamHomeworkKnowledgeList knowledge : examStats.getKnowledgeList()) {
                    if (knowledge.getRootId() == root.getId()) {
                        children.add(knowledge);
                    }
                }
            }
            root.setKnowledgeList(children);
            root.setSubItems(children);
            parentList.add(root);
        }
    }

    public List<MultiItemEntity> getParentList() {
        return parentList;
    }
}
