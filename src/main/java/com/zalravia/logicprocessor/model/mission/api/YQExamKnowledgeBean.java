package com.zalravia.logicprocessor.model.mission.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the knowledge list of an exam result: each knowledge root with the knowledge entries of
 * that root as its expandable children, in the order the result lists them.
 */
public class YQExamKnowledgeBean {

    private List<MultiItemEntity> parentList = new ArrayList<>();

    /**
     * Fills the list from the result's knowledge_root_list and knowledge_list: every root gets the
     * entries whose root id is the root's id. A result without roots leaves it empty.
     */
    public void handleKnowledge(YQExamLogModel model) {
        parentList = new ArrayList<>();
        if (model == null || model.getData() == null) {
            return;
        }
        List<YQExamLogModel.KnowledgeRootListBean> roots = model.getData().getKnowledgeRootList();
        List<YQKnowledgeListBean> knowledgeList = model.getData().getKnowledgeList();
        if (roots == null) {
            return;
        }
        for (YQExamLogModel.KnowledgeRootListBean root : roots) {
            List<YQKnowledgeListBean> children = new ArrayList<>();
            if (knowledgeList != null) {
                for (YQKnowledgeListBean knowledge : knowledgeList) {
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
