/*
 * Draws a random question set from QuestionStore, limited to a map's levels and question types,
 * and persists it through StudyDataManager. It also turns a run's correct count into a rating from
 * 0 to 3 stars, and tells text-rendered questions apart from the rest by render mode.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;

import com.zalravia.cache.QuestionStore;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;

import java.util.ArrayList;
import java.util.List;

public class MissionQuestionPicker {

    public static MissionQuestionPicker getInstance() {
        return MissionQuestionPickerHolder.instance;
    }

    private static class MissionQuestionPickerHolder {
        @SuppressLint("StaticFieldLeak")
        private static final MissionQuestionPicker instance = new MissionQuestionPicker();
    }

    private MissionQuestionPicker() {
    }

    public static final int DEFAULT_QUESTION_COUNT = 15;

    public ArrayList<YQQuestion> pickQuestions(int mapId, int questionCount, ArrayList<YQQuestion> missionQuestions) {
        YQMap map = YQUserMaps.getInstance().getMapById(mapId);

        // Collects each distinct real level id of the map as a string, in first-seen order. These
        // ids filter the random query.
        List<String> levelIds = new ArrayList<>();
        for (YQChapter chapter : map.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                String levelId = String.valueOf(level.getRealLevelId());
                if (!levelIds.contains(levelId)) {
                    levelIds.add(levelId);
                }
            }
        }

        String[] levelIdsArray = new String[levelIds.size()];

        if (missionQuestions != null) {
            missionQuestions.clear();
        }

        ArrayList<YQQuestion> questions = QuestionStore.getInstance().queryRandomQuestions(
                levelIds.toArray(levelIdsArray), questionCount, map.getQuestionTypes());
        // If the first random draw returns fewer than questionCount, a second draw asks only for
        // the shortfall. For example, if 15 are wanted and 11 come back, 4 more are requested. The
        // list can still be short if the store holds too few matching questions.
        int randomFetchCount = questions.size();
        if (randomFetchCount < questionCount) {
            questions.addAll(QuestionStore.getInstance().queryRandomQuestions(
                    levelIds.toArray(levelIdsArray), (questionCount - randomFetchCount), map.getQuestionTypes()));
        }

        // The chosen set goes to StudyDataManager before returning, so the persisted questions
        // match what the caller gets.
        StudyDataManager.getInstance().setAndPersistQuestions(questions);

        return questions;
    }

    public int calcStarRating(int correctCount, int questionCount) {
        int ratings = 0;
        // The thresholds compare against exact shares of the question count. With 15 questions, 15
        // correct gives 3 stars, 12 (at least 12.0) gives 2, 9 (at least 9.0) gives 1, and 8 gives
        // 0.
        if (correctCount == questionCount) {
            ratings = 3;
        } else if (correctCount >= questionCount * 0.8) {
            ratings = 2;
        } else if (correctCount >= questionCount * 0.6) {
            ratings = 1;
        }
        return ratings;
    }

    /** Same as calcStarRating: the stars a level run earns. */
    public int calculateScore(int correctCount, int questionCount) {
        return calcStarRating(correctCount, questionCount);
    }

    public boolean isTextRenderMode(YQQuestion question) {
        int renderMode = question.getRenderMode();
        // Render modes 1 to 5 are not text. Every other value, including 0 and negatives, counts
        // as text.
        switch (renderMode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return false;
            default:
                return true;
        }
    }

}
