/*
 * Holds the log of one exam attempt as parsed by Gson: the exam, its question list, and a Data
 * block with the user's answers, stats, knowledge-point groups and score summaries. getQuestions
 * joins the two halves by question id. It writes each recorded answer, a correctness flag and any
 * images onto the matching question objects in place, then returns the same list. Every type here
 * except ScoreDetail is Parcelable, so the whole tree can be passed between Android components.
 * Each pairs writeToParcel with a protected Parcel constructor that must read the same fields in
 * the same order.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQMetaDataModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root object: the exam and its questions arrive as separate parts, and the user's answers stay in
 * data until getQuestions merges them into the questions.
 */
public class YQExamLogModel implements Parcelable {
    private YQExam exam;
    /**
     * Held by reference: getQuestions changes these YQQuestion objects and returns this same list,
     * so every holder of the list sees the merged answers.
     */
    private ArrayList<YQQuestion> questions;
    private Data data;
    /**
     * Value passed to setFromType on each question that the loop in getQuestions reaches, answered
     * or not.
     */
    private static final int TYPE_EXAM = 2;

    /**
     * getQuestions reads the user answers through this getter, so data must be set before merging
     * can do anything.
     */
    public Data getData() {
        return data;
    }

    public YQExam getExam() {
        return exam;
    }

    // Fills each question with the user's recorded answer, correctness and attached images.
    public ArrayList<YQQuestion> getQuestions() {
        try {
            // Throws a NullPointerException if data or its user-answer list is null; the catch
            // below absorbs it and the questions come back unmerged.
            List<Data.UserAnswer> userAnswers = getData().getUserAnswer();
            // Three lookups keyed by the answer's question id string. When the same id appears
            // twice, the later record wins in all three maps, so they stay consistent with one
            // another.
            Map<String, String> answerMap = new HashMap<>();
            Map<String, Integer> correctMap = new HashMap<>();
            Map<String, Data.UserAnswer> userAnswerMap = new HashMap<>();
            for (Data.UserAnswer userAnswer : userAnswers) {
                answerMap.put(userAnswer.getQuestionId(), userAnswer.getAnswer());
                correctMap.put(userAnswer.getQuestionId(), userAnswer.getCorrect());
                userAnswerMap.put(userAnswer.getQuestionId(), userAnswer);
            }
            // Walks the questions, not the answers, so an answer whose id matches no question is
            // ignored.
            for (YQQuestion question : questions) {
                // Question ids go through String.valueOf to match the string keys, so id 17
                // matches a questionId of "17"; "017" would not match.
                String userAnswer = answerMap.get(String.valueOf(question.getId()));
                Integer correct = correctMap.get(String.valueOf(question.getId()));
                Data.UserAnswer theUserAnswer = userAnswerMap.get(String.valueOf(question.getId()));
                // A question with no record, or whose record has a null answer, keeps whatever
                // user answer and correctness it already had. Whenever userAnswer is non-null,
                // correct is non-null too, because correctMap received an autoboxed int under the
                // same key.
                if (userAnswer != null) {
                    question.setUserAnswer(userAnswer);
                    // Sets 1 if the answer equals the key ignoring case or the record's correct
                    // flag is 1, else 0. Example: user "b" against key "B" gives 1; user "C"
                    // against key "B" gives 1 only when correct is 1.
                    question.setCorrect(userAnswer.equalsIgnoreCase(question.getAnswer().getAnswer()) || correct == 1 ? 1 : 0);
                    // Subjective questions also get the long text answer and the images.
                    // theUserAnswer is non-null here because it was stored under the same key as
                    // the answer.
                    if (question.isSubjective()) {
                        question.getUser_answer().setLongAnswer(theUserAnswer.getLongAnswer());
                        List<LocalMedia> selectPhotos = new ArrayList<>();
                        // Without metadata no photo list is set, so the question keeps whatever
                        // photos it already held.
                        if (theUserAnswer.getMetadata() != null) {
                            List<String> imgs = theUserAnswer.getMetadata().getImgs();
                            // Each image string becomes a LocalMedia whose compress path is that
                            // string, in the order the metadata lists them.
                            for (int i = 0; i < imgs.size(); i++) {
                                LocalMedia media = new LocalMedia();
                                media.setCompressPath(imgs.get(i));
                                selectPhotos.add(media);
                            }
                            question.getUser_answer().setSelectPhoto(selectPhotos);
                        }
                    }
                }
                // Runs for each question the loop reaches, whether or not an answer was found for
                // it.
                question.setFromType(TYPE_EXAM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the field itself, which is null if neither setQuestions nor Gson ever set it.
        return questions;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setExam(YQExam exam) {
        this.exam = exam;
    }

    /**
     * getQuestions later changes the items of this exact list rather than a copy.
     */
    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order exam, questions, data must match the read order in the Parcel constructor.
        // questions uses the typed-list form, which pairs with createTypedArrayList and
        // YQQuestion.CREATOR.
        dest.writeParcelable(this.exam, flags);
        dest.writeTypedList(this.questions);
        dest.writeParcelable(this.data, flags);
    }

    public YQExamLogModel() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; reordering either side breaks the round
     * trip.
     */
    protected YQExamLogModel(Parcel in) {
        this.exam = in.readParcelable(Data.class.getClassLoader());
        this.questions = in.createTypedArrayList(YQQuestion.CREATOR);
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android uses to rebuild this object, and arrays of it, from a Parcel.
     */
    public static final Creator<YQExamLogModel> CREATOR = new Creator<YQExamLogModel>() {
        @Override
        public YQExamLogModel createFromParcel(Parcel source) {
            return new YQExamLogModel(source);
        }

        @Override
        public YQExamLogModel[] newArray(int size) {
            return new YQExamLogModel[size];
        }
    };

    /**
     * Everything the log holds besides the exam and questions: per-question answer records,
     * overall stats, knowledge-point groups and score summaries.
     */
    public static class Data implements Parcelable {
        private Stats stats;
        /**
         * Gson maps the snake_case JSON keys onto these camelCase fields through SerializedName.
         */
        @SerializedName(value = "user_answer")
        private List<UserAnswer> userAnswer;
        @SerializedName(value = "knowledge_root_list")
        private List<KnowledgeRootListBean> knowledgeRootList;
        @SerializedName(value = "knowledge_list")
        private List<YQKnowledgeListBean> knowledgeList;
        @SerializedName(value = "type_score_detail")
        private List<TypeScoreDetail> typeScoreDetail;
        @SerializedName(value = "user_score_detail")
        private UserScoreDetail userScoreDetail;

        public List<YQKnowledgeListBean> getKnowledgeList() {
            return knowledgeList;
        }

        public List<KnowledgeRootListBean> getKnowledgeRootList() {
            return knowledgeRootList;
        }

        public Stats getStats() {
            return stats;
        }

        public List<TypeScoreDetail> getTypeScoreDetail() {
            return typeScoreDetail;
        }

        public List<UserAnswer> getUserAnswer() {
            return userAnswer;
        }

        public UserScoreDetail getUserScoreDetail() {
            return userScoreDetail;
        }

        public void setKnowledgeList(List<YQKnowledgeListBean> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }

        public void setKnowledgeRootList(List<KnowledgeRootListBean> knowledgeRootList) {
            this.knowledgeRootList = knowledgeRootList;
        }

        public void setStats(Stats stats) {
            this.stats = stats;
        }

        public void setTypeScoreDetail(List<TypeScoreDetail> typeScoreDetail) {
            this.typeScoreDetail = typeScoreDetail;
        }

        public void setUserAnswer(List<UserAnswer> userAnswer) {
            this.userAnswer = userAnswer;
        }

        public void setUserScoreDetail(UserScoreDetail userScoreDetail) {
            this.userScoreDetail = userScoreDetail;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * stats and userScoreDetail go through writeParcelable, which records each object's class
         * so the reader can rebuild it; the lists go through writeList.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.stats, flags);
            // writeList writes each element as a generic value, so the element types must be ones
            // Parcel can write that way, such as Parcelable or Serializable classes.
            dest.writeList(this.userAnswer);
            dest.writeList(this.knowledgeRootList);
            dest.writeList(this.knowledgeList);
            dest.writeList(this.typeScoreDetail);
            dest.writeParcelable(this.userScoreDetail, flags);
        }

        public Data() {
        }

        /**
         * Read order mirrors writeToParcel field by field; each list is read into a new ArrayList
         * created just before it.
         */
        protected Data(Parcel in) {
            this.stats = in.readParcelable(Stats.class.getClassLoader());
            this.userAnswer = new ArrayList<UserAnswer>();
            in.readList(this.userAnswer, UserAnswer.class.getClassLoader());
            this.knowledgeRootList = new ArrayList<KnowledgeRootListBean>();
            in.readList(this.knowledgeRootList, KnowledgeRootListBean.class.getClassLoader());
            this.knowledgeList = new ArrayList<YQKnowledgeListBean>();
            in.readList(this.knowledgeList, YQKnowledgeListBean.class.getClassLoader());
            this.typeScoreDetail = new ArrayList<TypeScoreDetail>();
            in.readList(this.typeScoreDetail, TypeScoreDetail.class.getClassLoader());
            this.userScoreDetail = in.readParcelable(UserScoreDetail.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * One answer record per question; getQuestions looks these up by questionId.
         */
        public static class UserAnswer implements Parcelable {


            /**
             * Gson accepts the id under any of these four keys. It is held as a string and
             * compared with String.valueOf of the question's id.
             */
            @SerializedName(value = "questionId", alternate = {"question_id", "id", "qid"})
            private String questionId;
            /**
             * Also read from user_answer. A null answer makes getQuestions leave the matching
             * question unchanged.
             */
            @SerializedName(value = "answer", alternate = "user_answer")
            private String answer;
            /**
             * Correctness flag from the response; getQuestions counts exactly 1 as correct even
             * when the answer text differs from the key. Stays 0 when the JSON omits it.
             */
            private int correct;
            @SerializedName(value = "long_answer")
            private String longAnswer;
            /**
             * Optional. For subjective questions, its image list becomes the question's selected
             * photos.
             */
            private YQMetaDataModel metadata;
            @SerializedName(value = "elapsed_time")
            private String elapsedTime;
            @SerializedName(value = "knowledge_id")
            private int knowledgeId;
            /**
             * The boxed Doubles stay null when the JSON omits them, unlike the primitive fields,
             * which default to zero.
             */
            @SerializedName(value = "user_score")
            private Double userScore;
            @SerializedName(value = "question_score")
            private Double questionScore;
            @SerializedName(value = "average_score")
            private Double averageScore;

            public String getAnswer() {
                return answer;
            }

            public Double getAverageScore() {
                return averageScore;
            }

            public int getCorrect() {
                return correct;
            }

            /**
             * Returns "0" in place of a missing time; the raw null is what writeToParcel writes.
             */
            public String getElapsedTime() {
                return elapsedTime == null? "0": elapsedTime;
            }

            public int getKnowledgeId() {
                return knowledgeId;
            }

            public String getLongAnswer() {
                return longAnswer;
            }

            public YQMetaDataModel getMetadata() {
                return metadata;
            }

            public String getQuestionId() {
                return questionId;
            }

            public Double getQuestionScore() {
                return questionScore;
            }

            public Double getUserScore() {
                return userScore;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setAverageScore(Double averageScore) {
                this.averageScore = averageScore;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public void setElapsedTime(String elapsedTime) {
                this.elapsedTime = elapsedTime;
            }

            public void setKnowledgeId(int knowledgeId) {
                this.knowledgeId = knowledgeId;
            }

            public void setLongAnswer(String longAnswer) {
                this.longAnswer = longAnswer;
            }

            public void setMetadata(YQMetaDataModel metadata) {
                this.metadata = metadata;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public void setQuestionScore(Double questionScore) {
                this.questionScore = questionScore;
            }

            public void setUserScore(Double userScore) {
                this.userScore = userScore;
            }

            public UserAnswer() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Order: id, answer, flag, long answer, metadata, time, knowledge id, then the three
             * nullable scores.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.questionId);
                dest.writeString(this.answer);
                dest.writeInt(this.correct);
                dest.writeString(this.longAnswer);
                dest.writeParcelable(this.metadata, flags);
                dest.writeString(this.elapsedTime);
                dest.writeInt(this.knowledgeId);
                // writeValue accepts a null Double, and readValue in the constructor returns it as
                // null, so a missing score survives the round trip.
                dest.writeValue(this.userScore);
                dest.writeValue(this.questionScore);
                dest.writeValue(this.averageScore);
            }

            /**
             * Field order must match writeToParcel exactly; a new field must be added at the same
             * position in both.
             */
            protected UserAnswer(Parcel in) {
                this.questionId = in.readString();
                this.answer = in.readString();
                this.correct = in.readInt();
                this.longAnswer = in.readString();
                this.metadata = in.readParcelable(YQMetaDataModel.class.getClassLoader());
                this.elapsedTime = in.readString();
                this.knowledgeId = in.readInt();
                this.userScore = (Double) in.readValue(Double.class.getClassLoader());
                this.questionScore = (Double) in.readValue(Double.class.getClassLoader());
                this.averageScore = (Double) in.readValue(Double.class.getClassLoader());
            }

            public static final Creator<UserAnswer> CREATOR = new Creator<UserAnswer>() {
                @Override
                public UserAnswer createFromParcel(Parcel source) {
                    return new UserAnswer(source);
                }

                @Override
                public UserAnswer[] newArray(int size) {
                    return new UserAnswer[size];
                }
            };
        }

        /**
         * Overall score summary for the attempt, with a per-part breakdown in scoreDetail.
         */
        public static class Stats implements Parcelable {
            /**
             * Read from totalScore or total_score.
             */
            @SerializedName(value = "totalScore", alternate = "total_score")
            private double totalScore;
            private double subjectiveScore;
            private double objectiveScore;
            /**
             * Held as text, unlike the other scores in this class, which are doubles.
             */
            private String myScore;
            private long useTime;
            private String title;
            /**
             * Parceled through writeList, which relies on ScoreDetail being Serializable.
             */
            private List<ScoreDetail> scoreDetail;

            public Stats() {
            }

            public String getMyScore() {
                return myScore;
            }

            public double getObjectiveScore() {
                return objectiveScore;
            }

            public List<ScoreDetail> getScoreDetail() {
                return scoreDetail;
            }

            public double getSubjectiveScore() {
                return subjectiveScore;
            }

            public String getTitle() {
                return title;
            }

            public double getTotalScore() {
                return totalScore;
            }

            public long getUseTime() {
                return useTime;
            }

            public void setMyScore(String myScore) {
                this.myScore = myScore;
            }

            public void setObjectiveScore(double objectiveScore) {
                this.objectiveScore = objectiveScore;
            }

            public void setScoreDetail(List<ScoreDetail> scoreDetail) {
                this.scoreDetail = scoreDetail;
            }

            public void setSubjectiveScore(double subjectiveScore) {
                this.subjectiveScore = subjectiveScore;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTotalScore(double totalScore) {
                this.totalScore = totalScore;
            }

            public void setUseTime(long useTime) {
                this.useTime = useTime;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Doubles, string, long, string, then the list; the Parcel constructor reads them
                // in that order.
                dest.writeDouble(this.totalScore);
                dest.writeDouble(this.subjectiveScore);
                dest.writeDouble(this.objectiveScore);
                dest.writeString(this.myScore);
                dest.writeLong(this.useTime);
                dest.writeString(this.title);
                dest.writeList(this.scoreDetail);
            }

            /**
             * Same order as writeToParcel; scoreDetail is rebuilt into a new ArrayList before
             * reading.
             */
            protected Stats(Parcel in) {
                this.totalScore = in.readDouble();
                this.subjectiveScore = in.readDouble();
                this.objectiveScore = in.readDouble();
                this.myScore = in.readString();
                this.useTime = in.readLong();
                this.title = in.readString();
                this.scoreDetail = new ArrayList<ScoreDetail>();
                in.readList(this.scoreDetail, ScoreDetail.class.getClassLoader());
            }

            public static final Creator<Stats> CREATOR = new Creator<Stats>() {
                @Override
                public Stats createFromParcel(Parcel source) {
                    return new Stats(source);
                }

                @Override
                public Stats[] newArray(int size) {
                    return new Stats[size];
                }
            };

            /**
             * One line of the score breakdown in Stats. It is filled through Gson and parceled
             * through Java serialization.
             */
            public static class ScoreDetail implements Serializable {
                /**
                 * Read from myScore or score in the JSON.
                 */
                @SerializedName(value = "myScore", alternate = "score")
                private double myScore;
                private double totalScore;
                private boolean subjective;
                private String type;

                public double getMyScore() {
                    return myScore;
                }

                public double getTotalScore() {
                    return totalScore;
                }

                public String getType() {
                    return type;
                }

                public boolean isSubjective() {
                    return subjective;
                }

                public void setMyScore(double myScore) {
                    this.myScore = myScore;
                }

                public void setSubjective(boolean subjective) {
                    this.subjective = subjective;
                }

                public void setTotalScore(double totalScore) {
                    this.totalScore = totalScore;
                }

                public void setType(String type) {
                    this.type = type;
                }


            }
        }
    }

    /**
     * Top-level knowledge group shown by an expandable list adapter, with YQKnowledgeListBean as
     * the child type and a constant item type and level of 0.
     */
    public static class KnowledgeRootListBean extends AbstractExpandableItem<YQKnowledgeListBean> implements Parcelable, MultiItemEntity {
        private int id;
        private String name;
        private int totalCount;
        private int correctCount;
        private String elapsedTime;
        private Double userScore;
        private Double questionScore;
        private Double averageScore;
        /**
         * Filled from JSON and parceled here; it is a separate field from the sub-item list the
         * expandable base class keeps.
         */
        private List<YQKnowledgeListBean> knowledgeList;
        private int sort;

        public KnowledgeRootListBean() {
        }

        public Double getAverageScore() {
            return averageScore;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        /**
         * As in UserAnswer, a missing time reads back as "0".
         */
        public String getElapsedTime() {
            return elapsedTime == null? "0": elapsedTime;
        }

        public int getId() {
            return id;
        }

        public List<YQKnowledgeListBean> getKnowledgeList() {
            return knowledgeList;
        }

        public String getName() {
            return name;
        }

        public Double getQuestionScore() {
            return questionScore;
        }

        public int getSort() {
            return sort;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public Double getUserScore() {
            return userScore;
        }

        public void setAverageScore(Double averageScore) {
            this.averageScore = averageScore;
        }

        public void setCorrectCount(int correctCount) {
            this.correctCount = correctCount;
        }

        public void setElapsedTime(String elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKnowledgeList(List<YQKnowledgeListBean> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuestionScore(Double questionScore) {
            this.questionScore = questionScore;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setUserScore(Double userScore) {
            this.userScore = userScore;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the fields declared in this class are written. State held in the expandable base
         * class is not, so a rebuilt item starts with the base class defaults.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.totalCount);
            dest.writeInt(this.correctCount);
            dest.writeString(this.elapsedTime);
            // The nullable scores use writeValue so that null survives the round trip.
            dest.writeValue(this.userScore);
            dest.writeValue(this.questionScore);
            dest.writeValue(this.averageScore);
            // Children go through writeList, so YQKnowledgeListBean must be a type Parcel can
            // write as a generic value.
            dest.writeList(this.knowledgeList);
            dest.writeInt(this.sort);
        }

        /**
         * Mirrors writeToParcel order, ending with sort after the children list.
         */
        protected KnowledgeRootListBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.totalCount = in.readInt();
            this.correctCount = in.readInt();
            this.elapsedTime = in.readString();
            this.userScore = (Double) in.readValue(Double.class.getClassLoader());
            this.questionScore = (Double) in.readValue(Double.class.getClassLoader());
            this.averageScore = (Double) in.readValue(Double.class.getClassLoader());
            this.knowledgeList = new ArrayList<YQKnowledgeListBean>();
            in.readList(this.knowledgeList, YQKnowledgeListBean.class.getClassLoader());
            this.sort = in.readInt();
        }

        public static final Creator<KnowledgeRootListBean> CREATOR = new Creator<KnowledgeRootListBean>() {
            @Override
            public KnowledgeRootListBean createFromParcel(Parcel source) {
                return new KnowledgeRootListBean(source);
            }

            @Override
            public KnowledgeRootListBean[] newArray(int size) {
                return new KnowledgeRootListBean[size];
            }
        };

        /**
         * Same type for every root item, so an adapter that switches on item type treats them all
         * alike.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Level 0 places these items at the top of the adapter's expand and collapse hierarchy.
         */
        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * Score summary for one question type; every value, numbers included, is held as a string.
     */
    public static class TypeScoreDetail implements Parcelable {
        private String type;
        private String score;
        private String totalScore;
        @SerializedName(value = "average_score")
        private String averageScore;

        public String getAverageScore() {
            return averageScore;
        }

        public String getScore() {
            return score;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public String getType() {
            return type;
        }

        public void setAverageScore(String averageScore) {
            this.averageScore = averageScore;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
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
            dest.writeString(this.score);
            dest.writeString(this.totalScore);
            dest.writeString(this.averageScore);
        }

        /**
         * Reads the four strings in the order writeToParcel wrote them.
         */
        protected TypeScoreDetail(Parcel in) {
            this.type = in.readString();
            this.score = in.readString();
            this.totalScore = in.readString();
            this.averageScore = in.readString();
        }

        public static final Creator<TypeScoreDetail> CREATOR = new Creator<TypeScoreDetail>() {
            @Override
            public TypeScoreDetail createFromParcel(Parcel source) {
                return new TypeScoreDetail(source);
            }

            @Override
            public TypeScoreDetail[] newArray(int size) {
                return new TypeScoreDetail[size];
            }
        };
    }

    /**
     * Summary of the whole attempt: sums, average and surpass percent are strings, while date and
     * cost time are numbers.
     */
    public static class UserScoreDetail implements Parcelable {
        /**
         * No SerializedName, so Gson maps it from the key date.
         */
        private long date;
        @SerializedName(value = "sum_cost_time")
        private int sumCostTime;
        @SerializedName(value = "sum_score")
        private String sumScore;
        @SerializedName(value = "sum_question_score")
        private String sumQuestionScore;
        @SerializedName(value = "average_score")
        private String averageScore;
        @SerializedName(value = "surpass_percent")
        private String surpassPercent;

        public String getAverageScore() {
            return averageScore;
        }

        public long getDate() {
            return date;
        }

        public int getSumCostTime() {
            return sumCostTime;
        }

        public String getSumQuestionScore() {
            return sumQuestionScore;
        }

        public String getSumScore() {
            return sumScore;
        }

        public String getSurpassPercent() {
            return surpassPercent;
        }

        public void setAverageScore(String averageScore) {
            this.averageScore = averageScore;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setSumCostTime(int sumCostTime) {
            this.sumCostTime = sumCostTime;
        }

        public void setSumQuestionScore(String sumQuestionScore) {
            this.sumQuestionScore = sumQuestionScore;
        }

        public void setSumScore(String sumScore) {
            this.sumScore = sumScore;
        }

        public void setSurpassPercent(String surpassPercent) {
            this.surpassPercent = surpassPercent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order: date, cost time, then the four strings; the constructor reads them back the same
         * way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.date);
            dest.writeInt(this.sumCostTime);
            dest.writeString(this.sumScore);
            dest.writeString(this.sumQuestionScore);
            dest.writeString(this.averageScore);
            dest.writeString(this.surpassPercent);
        }

        protected UserScoreDetail(Parcel in) {
            this.date = in.readLong();
            this.sumCostTime = in.readInt();
            this.sumScore = in.readString();
            this.sumQuestionScore = in.readString();
            this.averageScore = in.readString();
            this.surpassPercent = in.readString();
        }

        public static final Creator<UserScoreDetail> CREATOR = new Creator<UserScoreDetail>() {
            @Override
            public UserScoreDetail createFromParcel(Parcel source) {
                return new UserScoreDetail(source);
            }

            @Override
            public UserScoreDetail[] newArray(int size) {
                return new UserScoreDetail[size];
            }
        };
    }

}
