/*
 * Holds one level's questions together with the user's earlier exercise records, with Gson field
 * names on the nested beans, and moves between Android components as a Parcelable.
 * getQuestionWithState is the main path: it sorts the questions by index and copies the correct
 * value of each exercise record onto the question with the same id, so callers get questions with
 * answer state already set. LevelBean carries course ids for the level, and ExerciseBean groups
 * DataBean records per type. Each class writes its fields in writeToParcel and reads them in its
 * Parcel constructor in one fixed order, and the two must stay in step.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQMapLevelQuestions implements Parcelable {
    private int time;
    private String status;
    private LevelBean level;

    private List<ExerciseBean> exercise;
    private List<YQQuestion> questions;

    public YQMapLevelQuestions() {
    }

    public List<ExerciseBean> getExercise() {
        return exercise;
    }

    /**
     * Adds up the record counts of all exercise groups, e.g. two groups holding 3 and 2 records
     * give 5. A null or empty exercise list gives 0, but each group's data list must be non-null.
     */
    public int getLearnQuestionCount() {
        if (null == exercise || exercise.isEmpty()) {
            return 0;
        }
        int learnQuestionsCount = 0;
        for (int i = 0; i < exercise.size(); i++) {
            learnQuestionsCount += exercise.get(i).getData().size();
        }
        return learnQuestionsCount;
    }

    public LevelBean getLevel() {
        return level;
    }

    /**
     * Sorts the stored questions list in place, so later calls to getQuestions also see index
     * order, e.g. indexes 3, 1, 2 become 1, 2, 3. A null or empty list yields a new empty list
     * that is not stored back.
     */
    public List<YQQuestion> getQuestionWithState() {
        if (null == questions || questions.isEmpty()) {
            return new ArrayList<>();
        }
        Collections.sort(questions, new Comparator<YQQuestion>() {
            @Override
            public int compare(YQQuestion so1, YQQuestion so2) {
                return so1.getIndex() - so2.getIndex();
            }
        });
        // With no exercise records the questions come back sorted but with their correct state
        // left as it was.
        if (null == exercise || exercise.isEmpty()) {
            return questions;
        }
        // Every record is checked against every question, and each match writes both correct and
        // tempCorrect. If the same id occurs in more than one record, the last match in iteration
        // order decides the value.
        for (YQQuestion question : questions) {
            for (ExerciseBean bean : exercise) {
                for (ExerciseBean.DataBean dataBean : bean.getData()) {
                    if (dataBean.getId() == question.getId()) {
                        question.setCorrect(dataBean.getCorrect());
                        question.setTempCorrect(dataBean.getCorrect());
                    }
                }
            }
        }
        return questions;
    }

    public List<YQQuestion> getQuestions() {
        return questions;
    }

    public String getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    /**
     * Unlike getQuestionWithState, this needs questions to be set, because a null list throws
     * NullPointerException.
     */
    public int getTotalQuestionCount() {
        return questions.size();
    }

    public void setExercise(List<ExerciseBean> exercise) {
        this.exercise = exercise;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public void setQuestions(List<YQQuestion> questions) {
        this.questions = questions;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Course ids and the unlock flag for the level, read from the snake_case keys named in
     * SerializedName.
     */
    public static class LevelBean implements Parcelable {

        @SerializedName("video_explain_course_id")
        private int videoExplainCourseId;

        @SerializedName("improve_score_course_id")
        private int improveScoreCourseId;

        @SerializedName("buy_course_unlock")
        private int buyCourseUnlock;

        public LevelBean() {
        }

        public int getBuyCourseUnlock() {
            return buyCourseUnlock;
        }

        public int getImproveScoreCourseId() {
            return improveScoreCourseId;
        }

        public int getVideoExplainCourseId() {
            return videoExplainCourseId;
        }

        public void setBuyCourseUnlock(int buyCourseUnlock) {
            this.buyCourseUnlock = buyCourseUnlock;
        }

        public void setImproveScoreCourseId(int improveScoreCourseId) {
            this.improveScoreCourseId = improveScoreCourseId;
        }

        public void setVideoExplainCourseId(int videoExplainCourseId) {
            this.videoExplainCourseId = videoExplainCourseId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes buyCourseUnlock first and improveScoreCourseId last, which is not the declaration
         * order. The Parcel constructor below must read in this same order, or the values land in
         * the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.buyCourseUnlock);
            dest.writeInt(this.videoExplainCourseId);
            dest.writeInt(this.improveScoreCourseId);
        }

        protected LevelBean(Parcel in) {
            this.buyCourseUnlock = in.readInt();
            this.videoExplainCourseId = in.readInt();
            this.improveScoreCourseId = in.readInt();
        }

        public static final Creator<LevelBean> CREATOR = new Creator<LevelBean>() {
            @Override
            public LevelBean createFromParcel(Parcel source) {
                return new LevelBean(source);
            }

            @Override
            public LevelBean[] newArray(int size) {
                return new LevelBean[size];
            }
        };
    }

    /**
     * One group of per-question exercise records, labelled by a type string.
     */
    public static class ExerciseBean implements Parcelable {

        private String type;
        private List<DataBean> data;

        public ExerciseBean() {
        }

        public List<DataBean> getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            // writeList stores each DataBean as a Parcelable together with its class name. The
            // constructor below reads it back with DataBean's class loader into a fresh ArrayList.
            dest.writeList(this.data);
        }

        protected ExerciseBean(Parcel in) {
            this.type = in.readString();
            this.data = new ArrayList<DataBean>();
            in.readList(this.data, DataBean.class.getClassLoader());
        }

        public static final Creator<ExerciseBean> CREATOR = new Creator<ExerciseBean>() {
            @Override
            public ExerciseBean createFromParcel(Parcel source) {
                return new ExerciseBean(source);
            }

            @Override
            public ExerciseBean[] newArray(int size) {
                return new ExerciseBean[size];
            }
        };

        /**
         * Result of one question: id is matched against YQQuestion.getId in getQuestionWithState,
         * correct is copied onto that question, and elapsedTime comes from the elapsed_time key.
         */
        public static class DataBean implements Parcelable {

            private int id;
            @SerializedName("elapsed_time")
            private int elapsedTime;
            private int correct;

            public DataBean() {
            }

            public int getCorrect() {
                return correct;
            }

            public int getElapsedTime() {
                return elapsedTime;
            }

            public int getId() {
                return id;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public void setElapsedTime(int elapsedTime) {
                this.elapsedTime = elapsedTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order is id, correct, elapsedTime, which differs from the field declaration
             * order; the Parcel constructor reads the same sequence.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeInt(this.correct);
                dest.writeInt(this.elapsedTime);
            }

            protected DataBean(Parcel in) {
                this.id = in.readInt();
                this.correct = in.readInt();
                this.elapsedTime = in.readInt();
            }

            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel source) {
                    return new DataBean(source);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is time, status, level, exercise, questions. level goes through writeParcelable
     * and is restored through LevelBean's class loader, and questions goes through writeTypedList
     * and is rebuilt with YQQuestion.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.time);
        dest.writeString(this.status);
        dest.writeParcelable(this.level, flags);
        dest.writeList(this.exercise);
        dest.writeTypedList(this.questions);
    }

    /**
     * exercise is always replaced by a new ArrayList before readList fills it, and questions is
     * created fresh by createTypedArrayList.
     */
    protected YQMapLevelQuestions(Parcel in) {
        this.time = in.readInt();
        this.status = in.readString();
        this.level = in.readParcelable(LevelBean.class.getClassLoader());
        this.exercise = new ArrayList<ExerciseBean>();
        in.readList(this.exercise, ExerciseBean.class.getClassLoader());
        this.questions = in.createTypedArrayList(YQQuestion.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel, and newArray
     * supplies arrays of the right type.
     */
    public static final Parcelable.Creator<YQMapLevelQuestions> CREATOR = new Parcelable.Creator<YQMapLevelQuestions>() {
        @Override
        public YQMapLevelQuestions createFromParcel(Parcel source) {
            return new YQMapLevelQuestions(source);
        }

        @Override
        public YQMapLevelQuestions[] newArray(int size) {
            return new YQMapLevelQuestions[size];
        }
    };
}
