/*
 * Models a list of a user's mission log summaries and resolves display text for each one. Each
 * Logs item carries ids, counts and a creation time read from snake_case keys. getChapterName and
 * getLevelName look those ids up in the YQUserMaps singleton, and getTime formats createTime
 * through TimeUtils. The name lookups return an empty string when the map, chapter or level is not
 * found in that singleton, so their results depend on what it holds at call time.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;

import java.util.List;

public class YQUserLogsModel {

    /**
     * No null fallback: getLogs returns null if nothing has assigned this list.
     */
    private List<Logs> logs;

    public List<Logs> getLogs() {
        return logs;
    }

    /**
     * One attempt summary. mapId and realChapterId drive the name lookups, while chapterId and
     * levelId are stored but not read by them.
     */
    public static class Logs {
        @SerializedName("chapter_id")
        private int chapterId;
        @SerializedName("correct_number")
        private int correctNumber;
        @SerializedName("create_time")
        private long createTime;
        private int id;
        @SerializedName("level_id")
        private int levelId;
        @SerializedName("map_id")
        private int mapId;
        private List<Questions> questions;
        @SerializedName("real_chapter_id")
        private int realChapterId;
        @SerializedName("real_level_id")
        private int realLevelId;
        private boolean success;
        @SerializedName("total_number")
        private int totalNumber;

        public int getChapterId() {
            return chapterId;
        }

        /**
         * Checks the map, then the chapter by realChapterId, and returns "" if either is missing.
         * The singleton lookup is repeated up to three times rather than kept in a local.
         */
        public String getChapterName() {
            if (YQUserMaps.getInstance().getMapById(mapId) != null
                    && YQUserMaps.getInstance().getMapById(mapId).getChapterByRealId(realChapterId) != null) {
                return YQUserMaps.getInstance().getMapById(mapId).getChapterByRealId(realChapterId).getName();
            }
            return "";
        }

        public int getCorrectNumber() {
            return correctNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public int getLevelId() {
            return levelId;
        }

        /**
         * The parameter shadows the levelId field and is matched against each level's real level
         * id, so callers pass a real level id rather than getLevelId(). For example, with levels
         * whose real ids are 3 and 8, passing 8 returns the second level's name and passing 5
         * returns "".
         */
        public String getLevelName(int levelId) {
            if (YQUserMaps.getInstance().getMapById(mapId) != null
                    && YQUserMaps.getInstance().getMapById(mapId).getChapterByRealId(realChapterId) != null) {
                YQChapter chapter = YQUserMaps.getInstance().getMapById(mapId).getChapterByRealId(realChapterId);
                // A chapter without a level list yields "" instead of throwing.
                if (chapter.getLevels() != null) {
                    for (YQLevel level : chapter.getLevels()) {
                        if (level.getRealLevelId() == levelId) {
                            return level.getName();
                        }
                    }
                }
            }
            return "";
        }

        public int getMapId() {
            return mapId;
        }

        public List<Questions> getQuestions() {
            return questions;
        }

        public int getRealChapterId() {
            return realChapterId;
        }

        public int getRealLevelId() {
            return realLevelId;
        }

        public String getTime() {
            // Delegates to the shared TimeUtils instance, so createTime must be in the unit that
            // method expects.
            return TimeUtils.getInstance().formatDateOnlyIso(createTime);
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public void setCorrectNumber(int correctNumber) {
            this.correctNumber = correctNumber;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public void setMapId(int mapId) {
            this.mapId = mapId;
        }

        public void setQuestions(List<Questions> questions) {
            this.questions = questions;
        }

        public void setRealChapterId(int realChapterId) {
            this.realChapterId = realChapterId;
        }

        public void setRealLevelId(int realLevelId) {
            this.realLevelId = realLevelId;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }

        /**
         * Per-question record in the same shape as the one in the log details model: answer text,
         * raw correct flag, elapsed time and question id.
         */
        public static class Questions {
            private String answer;
            private Object correct;
            /**
             * Mapped from elapsed_time and kept as a double, with no rounding here.
             */
            @SerializedName("elapsed_time")
            private double elapsedTime;
            private int id;

            public String getAnswer() {
                return answer;
            }

            /**
             * A number is true only when it equals 1. Any other non-null value is cast to
             * Boolean, and null throws on unboxing.
             */
            public boolean getCorrect() {
                if (correct instanceof Number) {
                    return ((Number) correct).doubleValue() == 1;
                } else {
                    return (boolean) correct;
                }
            }

            public double getElapsedtime() {
                return this.elapsedTime;
            }

            public int getId() {
                return id;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setCorrect(Object correct) {
                this.correct = correct;
            }

            public void setElapsedTime(double elapsedTime) {
                this.elapsedTime = elapsedTime;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
