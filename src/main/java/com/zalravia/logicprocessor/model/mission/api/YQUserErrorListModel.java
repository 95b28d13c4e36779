/*
 * Turns per-level mistake logs into a two-level list of group headers and their child rows, for
 * one of three views: all mistakes, repeated mistakes or favorites. processErrorListData builds a
 * realLevelId lookup and the empty group and child lists, then runs filter. filter walks the map's
 * chapters and levels, fills four per-view bucket lists of logs and the running totals, and emits
 * one header per chapter that has rows, plus a trailing header for logs with realLevelId 0.
 * getDataChild then attaches matching logs to each row, and the question-id getters read the same
 * buckets, so all of them rely on filter having run first.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQError;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YQUserErrorListModel {

    /**
     * View selectors passed as the type argument to filter, getDataChild,
     * getErrorListByRealLevelId and getRandomQuestions. Any other value makes filter emit no level
     * rows and makes getErrorListByRealLevelId return an empty list.
     */
    public static final int ERROR_LIST_TYPE_COLLECTION = 2;
    public static final int ERROR_LIST_TYPE_NORMAL = 0;
    public static final int ERROR_LIST_TYPE_REPEATEDLY = 1;

    /**
     * Totals of repeated questions (mistake count 2 or more) and favorite questions, whatever the
     * current view, reset on each filter call. Chapter counts are added only when that chapter
     * produced rows under the current type; counts from realLevelId 0 logs are always added.
     */
    private int repeatedCounts;
    private int collectCounts;
    /**
     * Parallel lists: dataGroup.get(i) is the header whose rows are dataChild.get(i). filter
     * clears both outside its try block, so they must already exist, made by processErrorListData
     * or the setters, or the call throws.
     */
    private List<YQError> dataGroup;
    private List<List<YQError>> dataChild;
    /**
     * 入口级别的错题
     */
    @SerializedName("error_logs")
    private List<ErrorLogs> errorLogs;
    /**
     * 重复错题
     */
    private List<ErrorLogs> repeatedlyQuestion;
    /**
     * 收藏题
     */
    private List<ErrorLogs> collectQuestion;
    /**
     * 随机重复错题
     */
    private List<ErrorLogs> repeatedlyRandomQuestion;
    /**
     * 随机收藏题
     */
    private List<ErrorLogs> collectRandomQuestion;
    /**
     * Maps realLevelId to the question count of the last log with that id. filter only asks
     * whether the value is above zero, and gets -1 for ids that have no entry.
     */
    private SparseIntArray errorArray;

    /**
     * Loaded from YQUserMaps on the first filter call and kept afterwards, so later calls ignore
     * their mapId argument.
     */
    private List<YQChapter> chapters;
    private String missionName;
    private boolean isNetworkResponse;

    // 按类型把每个子项对应的错题记录填入子项
    private void exportFilterData(int type) {
        // When there are no rows or no logs, nothing is reassigned, and rows keep whatever log
        // lists they had before.
        if (!dataChild.isEmpty() && !errorLogs.isEmpty()) {
            for (int i = 0; i < dataChild.size(); i++) {
                List<YQError> list = dataChild.get(i);
                for (int j = 0; j < list.size(); j++) {
                    // This local list shadows the errorLogs field, which is why the field is
                    // reached through YQUserErrorListModel.this below. A fresh list per row means
                    // every row gets its own list, which stays empty when nothing matches.
                    List<ErrorLogs> errorLogs = new ArrayList<>();
                    int realLevelId = list.get(j).getRealLevelId();
                    // Rows with realLevelId 0 form the random-practice group and draw from the
                    // random buckets; other rows draw from the per-level buckets. The normal view
                    // reads the full errorLogs in both branches. For type 2, a row with id 0
                    // collects from collectRandomQuestion, and a row with id 57 collects from
                    // collectQuestion.
                    if (realLevelId == 0) {
                        if (type == ERROR_LIST_TYPE_NORMAL) {
                            for (int k = 0; k < YQUserErrorListModel.this.errorLogs.size(); k++) {
                                if (realLevelId == YQUserErrorListModel.this.errorLogs.get(k).getRealLevelId()) {
                                    errorLogs.add(YQUserErrorListModel.this.errorLogs.get(k));
                                }
                            }
                        } else if (type == ERROR_LIST_TYPE_COLLECTION) {
                            for (int k = 0; k < collectRandomQuestion.size(); k++) {
                                if (realLevelId == collectRandomQuestion.get(k).getRealLevelId()) {
                                    errorLogs.add(collectRandomQuestion.get(k));
                                }
                            }
                        } else if (type == ERROR_LIST_TYPE_REPEATEDLY) {
                            for (int k = 0; k < repeatedlyRandomQuestion.size(); k++) {
                                if (realLevelId == repeatedlyRandomQuestion.get(k).getRealLevelId()) {
                                    errorLogs.add(repeatedlyRandomQuestion.get(k));
                                }
                            }
                        }
                    } else {
                        if (type == ERROR_LIST_TYPE_NORMAL) {
                            for (int k = 0; k < YQUserErrorListModel.this.errorLogs.size(); k++) {
                                if (realLevelId == YQUserErrorListModel.this.errorLogs.get(k).getRealLevelId()) {
                                    errorLogs.add(YQUserErrorListModel.this.errorLogs.get(k));
                                }
                            }
                        } else if (type == ERROR_LIST_TYPE_COLLECTION) {
                            // Buckets hold a log once per qualifying question, so a log with two
                            // favorite questions is attached to its row twice.
                            for (int k = 0; k < collectQuestion.size(); k++) {
                                if (realLevelId == collectQuestion.get(k).getRealLevelId()) {
                                    errorLogs.add(collectQuestion.get(k));
                                }
                            }
                        } else if (type == ERROR_LIST_TYPE_REPEATEDLY) {
                            for (int k = 0; k < repeatedlyQuestion.size(); k++) {
                                if (realLevelId == repeatedlyQuestion.get(k).getRealLevelId()) {
                                    errorLogs.add(repeatedlyQuestion.get(k));
                                }
                            }
                        }
                    }

                    list.get(j).setErrorLogsList(errorLogs);
                }
            }
        }
    }

    /**
     * Rebuilds headers, rows, totals and all four buckets for one view. Every bucket is filled
     * whatever the type, so the question-id getters work for any view after any filter call; only
     * the rows and header counts depend on type.
     */
    public void filter(int mapId, int type) {
        dataGroup.clear();
        dataChild.clear();
        repeatedCounts = 0;
        collectCounts = 0;
        // New lists are made rather than clearing the old ones, so lists returned earlier by the
        // getters keep their previous contents.
        repeatedlyQuestion = new ArrayList<>();
        collectQuestion = new ArrayList<>();
        repeatedlyRandomQuestion = new ArrayList<>();
        collectRandomQuestion = new ArrayList<>();
        try {
            if (chapters == null) {
                YQMap map = YQUserMaps.getInstance().getMapById(mapId);
                if (map != null) {
                    chapters = map.getChapterData();
                }
            }
            if (chapters == null) {
                chapters = new ArrayList<>();
            }
            for (YQChapter chapter : chapters) {
                int chapterAllCount = 0;
                int chapterCollectCount = 0;
                int chapterRepeatCount = 0;

                List<YQLevel> levels = chapter.getLevels();
                List<YQError> levelList = new ArrayList<>();
                List<Integer> realLevelIds = new ArrayList<>();
                realLevelIds.clear();

                for (YQLevel level : levels) {
                    // Levels with no log, or whose last log had an empty question list, are
                    // skipped. -1 is the default SparseIntArray returns for a missing id.
                    int errorQuestionCount = errorArray.get(level.getRealLevelId(), -1);
                    // 每个游戏进去里面的登记的错误题
                    if (errorQuestionCount > 0) {
                        int questionCount = 0;
                        int repeatCount = 0;
                        int collectCount = 0;

                        for (int i = 0; i < errorLogs.size(); i++) {
                            // The nonzero check keeps random-practice logs out of chapter rows;
                            // the second pass below counts them. Example: a log with two
                            // questions, mistake counts 3 and 1, one of them favorite, gives
                            // questionCount 2, repeatCount 1 and collectCount 1.
                            if (errorLogs.get(i).getRealLevelId() != 0
                                    && errorLogs.get(i).getRealLevelId() == level.getRealLevelId()) {
                                List<ErrorLogs.Questions> questions = errorLogs.get(i).getQuestions();
                                // Counts questions, not log entries. A log with 3 questions adds 3
                                // here, as it would in the random section.
                                questionCount += questions.size();
                                for (int j = 0; j < questions.size(); j++) {
                                    if (questions.get(j).getMistakeCount() >= 2) {
                                        // The log is appended once per qualifying question, so a
                                        // bucket can hold the same log several times. Readers skip
                                        // the repeats with indexOf or a seen list.
                                        repeatedlyQuestion.add(errorLogs.get(i));
                                        repeatCount += 1;
                                    }
                                    if (questions.get(j).getIsFavorite() == 1) {
                                        collectQuestion.add(errorLogs.get(i));
                                        collectCount += 1;
                                    }
                                }
                            }
                        }

                        // In the normal view, every level that passed the gate gets a row, even
                        // one with count 0 (a level whose realLevelId is 0). The other views add a
                        // row only for a nonzero count.
                        if (type == ERROR_LIST_TYPE_NORMAL) {
                            chapterAllCount += questionCount;
                            YQError error = new YQError();
                            error.setCount(questionCount);
                            error.setName(level.getName());
                            error.setRealLevelId(level.getRealLevelId());
                            error.setLevelId(level.getId());
                            realLevelIds.add(level.getRealLevelId());
                            levelList.add(error);
                        } else if (type == ERROR_LIST_TYPE_REPEATEDLY) {
                            chapterAllCount += repeatCount;
                            if (repeatCount != 0) {
                                YQError error = new YQError();
                                error.setCount(repeatCount);
                                error.setName(level.getName());
                                error.setRealLevelId(level.getRealLevelId());
                                error.setLevelId(level.getId());
                                realLevelIds.add(level.getRealLevelId());
                                levelList.add(error);
                            }
                        } else if (type == ERROR_LIST_TYPE_COLLECTION) {
                            chapterAllCount += collectCount;
                            if (collectCount != 0) {
                                YQError error = new YQError();
                                error.setCount(collectCount);
                                error.setName(level.getName());
                                error.setRealLevelId(level.getRealLevelId());
                                error.setLevelId(level.getId());
                                realLevelIds.add(level.getRealLevelId());
                                levelList.add(error);
                            }
                        }

                        // Repeat and favorite counts are kept per chapter under every type. They
                        // reach the overall totals only if the chapter ends up with rows.
                        chapterRepeatCount += repeatCount;
                        chapterCollectCount += collectCount;
                    }
                }
                // A chapter with no rows gets no header. The header carries the chapter's
                // unit-test realLevelId and the list of its row ids, which is the form
                // getErrorListByRealLevelId expects as its list argument.
                if (!levelList.isEmpty()) {
                    YQError error = new YQError();
                    repeatedCounts += chapterRepeatCount;
                    collectCounts += chapterCollectCount;
                    error.setCount(chapterAllCount);
                    error.setName(chapter.getName());
                    error.setRealLevelId(chapter.getUnitTestRealLevelId());
                    error.setRealLevelIdList(realLevelIds);
                    error.setChapterId(chapter.getId());
                    error.setRealChapterId(chapter.getRealChapterId());
                    dataGroup.add(error);
                    dataChild.add(levelList);
                }
            }

            // Second pass over the realLevelId 0 logs, which the chapter loop never turns into
            // rows. Its counts feed one child row and one trailing header.
            List<YQError> data = new ArrayList<>();
            int allCount = 0;
            int allRepeatedCount = 0;
            int allCollectCount = 0;
            for (int i = 0; i < errorLogs.size(); i++) {
                if (errorLogs.get(i).getRealLevelId() == 0) {
                    List<ErrorLogs.Questions> questions = errorLogs.get(i).getQuestions();
                    allCount += questions.size();
                    for (int j = 0; j < questions.size(); j++) {
                        if (questions.get(j).getMistakeCount() >= 2) {
                            repeatedlyRandomQuestion.add(errorLogs.get(i));
                            allRepeatedCount += 1;
                        }
                        if (questions.get(j).getIsFavorite() == 1) {
                            collectRandomQuestion.add(errorLogs.get(i));
                            allCollectCount += 1;
                        }
                    }
                }
            }

            // In the normal view the single random row is added even when allCount is 0. The
            // header below is added only for a nonzero count, so a zero row never appears under a
            // header.
            if (type == ERROR_LIST_TYPE_NORMAL) {
                YQError errorList = new YQError();
                errorList.setCount(allCount);
                errorList.setName("随机练习");
                errorList.setRealLevelId(0);
                errorList.setLevelId(0);
                data.add(errorList);
            } else if (type == ERROR_LIST_TYPE_REPEATEDLY) {
                // allCount is replaced by this view's count so the header below uses it. With 4
                // random questions of which 1 is repeated, type 1 gives a header count of 1.
                allCount = allRepeatedCount;
                if (allRepeatedCount != 0) {
                    YQError errorList = new YQError();
                    errorList.setCount(allRepeatedCount);
                    errorList.setName("随机练习");
                    errorList.setRealLevelId(0);
                    errorList.setLevelId(0);
                    data.add(errorList);
                }
            } else if (type == ERROR_LIST_TYPE_COLLECTION) {
                allCount = allCollectCount;
                if (allCollectCount != 0) {
                    YQError errorList = new YQError();
                    errorList.setCount(allCollectCount);
                    errorList.setName("随机练习");
                    errorList.setRealLevelId(0);
                    errorList.setLevelId(0);
                    data.add(errorList);
                }
            }

            // Random repeat and favorite counts always go into the totals, unlike chapter counts,
            // which need rows.
            repeatedCounts += allRepeatedCount;
            collectCounts += allCollectCount;
            if (allCount != 0) {
                YQError errorList = new YQError();
                errorList.setCount(allCount);
                errorList.setName("随机练习错题");
                errorList.setRealLevelIdList(null);
                errorList.setChapterId(0);
                errorList.setRealChapterId(0);
                dataGroup.add(errorList);
                dataChild.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有的重复错题数目
     */
    public int getAllRepeatedCount() {
        return repeatedCounts;
    }

    public int getCollectCount() {
        return collectCounts;
    }

    public List<ErrorLogs> getCollectRandomQuestion() {
        return collectRandomQuestion;
    }

    public List<List<YQError>> getDataChild(int type) {
        // Each call reattaches logs to every row using the given type. If it differs from the type
        // of the last filter call, rows get logs from another view's buckets.
        exportFilterData(type);
        return dataChild;
    }

    public List<YQError> getDataGroup() {
        // Created lazily so callers never receive null before processErrorListData has run.
        if (dataGroup == null) {
            dataGroup = new ArrayList<>();
        }
        return dataGroup;
    }

    /**
     * 根据realLevelId来获取questionId
     */
    public List<Integer> getErrorListByRealLevelId(int type, List<Integer> list) {
        // Collects question ids from logs whose realLevelId is in list. The list must not hold
        // null, because each entry is unboxed for the comparison. Types other than 0, 1 and 2 give
        // an empty list.
        List<Integer> questionIds = new ArrayList<>();
        int i;

        switch (type) {
            case ERROR_LIST_TYPE_NORMAL:
                // The normal view takes every question of each matching log, with no
                // deduplication. A log whose id appears twice in list contributes its questions
                // twice.
                if (errorLogs != null && !errorLogs.isEmpty()) {
                    i = 0;
                    while (i < errorLogs.size()) {
                        for (Integer integer : list) {
                            if (errorLogs.get(i).getRealLevelId() == integer) {
                                List<ErrorLogs.Questions> questions = errorLogs.get(i).getQuestions();
                                for (ErrorLogs.Questions question : questions) {
                                    questionIds.add(question.getQuestionId());
                                }
                            }
                        }
                        i++;
                    }
                }
                break;
            case ERROR_LIST_TYPE_REPEATEDLY:
                if (repeatedlyQuestion != null && !repeatedlyQuestion.isEmpty()) {
                    i = 0;
                    while (i < repeatedlyQuestion.size()) {
                        for (Integer integer : list) {
                            // indexOf returns the first equal entry, and ErrorLogs does not
                            // override equals, so this skips later copies of the same log object.
                            // Example: a log stored at indexes 3 and 4 is read only at i = 3. Only
                            // questions with mistake count 2 or more are then taken.
                            if (repeatedlyQuestion.get(i).getRealLevelId() == integer
                                    && repeatedlyQuestion.indexOf(repeatedlyQuestion.get(i)) == i) {
                                List<ErrorLogs.Questions> questions = repeatedlyQuestion.get(i).getQuestions();
                                for (ErrorLogs.Questions question : questions) {
                                    if (question.getMistakeCount() >= 2) {
                                        questionIds.add(question.getQuestionId());
                                    }
                                }
                            }
                        }
                        i++;
                    }
                }
                break;
            case ERROR_LIST_TYPE_COLLECTION:
                if (collectQuestion != null && !collectQuestion.isEmpty()) {
                    i = 0;
                    while (i < collectQuestion.size()) {
                        for (Integer integer : list) {
                            if (collectQuestion.get(i).getRealLevelId() == integer
                                    && collectQuestion.indexOf(collectQuestion.get(i)) == i) {
                                List<ErrorLogs.Questions> questions = collectQuestion.get(i).getQuestions();
                                for (ErrorLogs.Questions question : questions) {
                                    if (question.getIsFavorite() == 1) {
                                        questionIds.add(question.getQuestionId());
                                    }
                                }
                            }
                        }
                        i++;
                    }
                }
                break;
        }
        return questionIds;
    }

    public List<ErrorLogs> getErrorLogs() {
        return errorLogs;
    }

    public void setErrorLogs(List<ErrorLogs> errorLogs) {
        this.errorLogs = errorLogs;
    }

    public String getMissionName() {
        return missionName;
    }

    public List<Integer> getRandomQuestions(int type) {
        // Reads only the random-practice buckets; type 0 and unknown types give an empty list.
        // filter must have run, because the buckets are null before that.
        List<Integer> questionIds = new ArrayList<>();
        List<ErrorLogs.Questions> questions;
        List<ErrorLogs> added = new ArrayList<>();
        switch (type) {
            case ERROR_LIST_TYPE_REPEATEDLY:
                for (ErrorLogs item : getRepeatedlyRandomQuestion()) {
                    // The added list skips repeat copies of a log, compared by identity since
                    // ErrorLogs has no equals override.
                    if (added.contains(item)) {
                        continue;
                    }
                    added.add(item);
                    questions = item.getQuestions();
                    for (ErrorLogs.Questions question : questions) {
                        if (question.getMistakeCount() >= 2) {
                            questionIds.add(question.getQuestionId());
                        }
                    }
                }
                break;
            case ERROR_LIST_TYPE_COLLECTION:
                for (ErrorLogs item : getCollectRandomQuestion()) {
                    if (added.contains(item)) {
                        continue;
                    }
                    added.add(item);
                    questions = item.getQuestions();
                    for (ErrorLogs.Questions question : questions) {
                        if (question.getIsFavorite() == 1) {
                            questionIds.add(question.getQuestionId());
                        }
                    }
                }
                break;
        }
        return questionIds;
    }

    public List<ErrorLogs> getRepeatedlyRandomQuestion() {
        return repeatedlyRandomQuestion;
    }

    public boolean isNetworkResponse() {
        return isNetworkResponse;
    }

    public void processErrorListData(int mapId) {
        // Must run before any method that reads dataGroup, dataChild or errorArray.
        dataGroup = new ArrayList<>();
        dataChild = new ArrayList<>();
        errorArray = new SparseIntArray();

        for (ErrorLogs item : errorLogs) {
            // A later log with the same realLevelId overwrites the earlier count.
            errorArray.put(item.getRealLevelId(), item.getQuestions().size());
        }
        filter(mapId, ERROR_LIST_TYPE_NORMAL);
    }

    public void setDataChild(List<List<YQError>> dataChild) {
        this.dataChild = dataChild;
    }

    public void setDataGroup(List<YQError> dataGroup) {
        this.dataGroup = dataGroup;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public void setNetworkResponse(boolean networkResponse) {
        isNetworkResponse = networkResponse;
    }

    /**
     * Gson-mapped per-level count record. count has no SerializedName, so Gson reads it from a
     * JSON key of the same name.
     */
    public static class ErrorList {
        @SerializedName("real_level_id")
        private int realLevelId;
        @SerializedName("level_id")
        private int levelId;
        @SerializedName("chapter_id")
        private int chapterId;
        private int count;

        public int getChapterId() {
            return chapterId;
        }

        public int getCount() {
            return count;
        }

        public int getLevelId() {
            return levelId;
        }

        public int getRealLevelId() {
            return realLevelId;
        }
    }

    /**
     * One mistake log for a level. realLevelId 0 marks random-practice logs, which filter handles
     * apart from chapter levels. The selection and question fields are set through the setters
     * below.
     */
    public static class ErrorLogs {
        private List<Questions> questions;
        @SerializedName("real_level_id")
        private int realLevelId;
        private boolean isSelected = false;
        private YQQuestion question;
        private int selectedStatus;

        public YQQuestion getQuestion() {
            return question;
        }

        public List<Questions> getQuestions() {
            return questions;
        }

        public int getRealLevelId() {
            return realLevelId;
        }

        public int getSelectedStatus() {
            return selectedStatus;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setQuestion(YQQuestion question) {
            this.question = question;
        }

        public void setQuestions(List<Questions> questions) {
            this.questions = questions;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSelectedStatus(int selectedStatus) {
            this.selectedStatus = selectedStatus;
        }

        /**
         * Every view in this class applies two tests: isFavorite equal to 1 marks a favorite, and
         * mistakeCount of 2 or more marks a repeated mistake.
         */
        public static class Questions {
            @SerializedName("question_id")
            private int questionId;
            @SerializedName("is_favorite")
            private int isFavorite;
            @SerializedName("mistake_count")
            private int mistakeCount;
            /**
             * 该题的错误答案
             */
            private String answer;
            private boolean isSelected = false;
            private int selectedStatus;

            public String getAnswer() {
                return answer;
            }

            public int getIsFavorite() {
                return isFavorite;
            }

            public int getMistakeCount() {
                return mistakeCount;
            }

            public int getQuestionId() {
                return questionId;
            }

            public int getSelectedStatus() {
                return selectedStatus;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setIsFavorite(int isFavorite) {
                this.isFavorite = isFavorite;
            }

            public void setMistakeCount(int mistakeCount) {
                this.mistakeCount = mistakeCount;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public void setSelectedStatus(int selectedStatus) {
                this.selectedStatus = selectedStatus;
            }
        }
    }
}
