package com.zalravia.data.cache;

import com.zalravia.cache.MockExamDao;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.List;

/**
 * Stored mock exam and exam homework answers under the name some screens use; MockExamDao's work.
 */
public class YQMockDAO extends MockExamDao {

    /** The questions with the user's stored answers (MockExamDao.loadAnswerRecords). */
    public List<YQQuestion> getUserQuestions(int examId, int loadWhat) {
        return loadAnswerRecords(examId, loadWhat);
    }
}
