package com.zalravia.map.error;

import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;

import org.json.JSONArray;

import java.util.List;

/**
 * What the error list hands to the error library it sits in: the chapter or level picked for
 * practice, the question ids to practise, and the selection made in edit mode.
 */
interface ErrorListCallback {
    void setChapterName(String chapterName);

    void setChapterId(int chapterId);

    void setKnowledgeId(int knowledgeId);

    void setLevelId(int levelId);

    void setLevelName(String levelName);

    /** true: the whole chapter is practised as a challenge; false: the questions are explained one by one. */
    void setSingleQuestion(boolean singleQuestion);

    void setSelectedArray(JSONArray array);

    void startPracticeWithIds(List<Integer> ids);

    void hideGuide();

    void onSelectionChanged(YQUserErrorListModel model, List<YQUserErrorListModel.ErrorLogs> logs, JSONArray subjectInfo, List<Integer> questionIds);
}
