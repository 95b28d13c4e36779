/*
 * Holds the extra information attached to one video: a handout, an integer hasSubmitScore, a list
 * of questions and a last-answer record. All of these are mapped from JSON keys through Gson and
 * can be passed through an Android Parcel. The outer bean only wraps a VideoExtraInfoBean, which
 * nests HandoutBean, LastAnswerBean and a list of YQQuestion; LastAnswerBean in turn pairs its own
 * questions with per-question QuestionResultsBean entries. Both question getters filter their
 * stored list in place, dropping every question whose render mode is 6. The last-answer getter
 * first copies each result's answer and correctness onto the question with the same id. Every
 * writeToParcel has a matching Parcel constructor that reads the same values in the same order.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.Iterator;
import java.util.List;

public class YQLightDetailsInfoBean implements Parcelable {
    /**
     * Filled from the JSON key video_extra_info; it stays null when the key is absent, and
     * writeParcelable and readParcelable carry that null through a parcel unchanged.
     */
    @SerializedName("video_extra_info")
    private VideoExtraInfoBean videoExtraInfo;

    public VideoExtraInfoBean getVideoExtraInfo() {
        return videoExtraInfo;
    }

    public void setVideoExtraInfo(VideoExtraInfoBean videoExtraInfo) {
        this.videoExtraInfo = videoExtraInfo;
    }

    /**
     * The two question lists reachable from here, this bean's own and the one inside lastAnswer,
     * are separate lists and are filtered independently by their own getters.
     */
    public static class VideoExtraInfoBean implements Parcelable {

        @SerializedName("last_answer")
        private LastAnswerBean lastAnswer;

        @SerializedName("has_submit_score")
        private int hasSubmitScore;
        private HandoutBean handout;
        /**
         * getQuestions removes entries from this very list, so what it drops is gone for every
         * later caller and for the next writeToParcel.
         */
        private List<YQQuestion> questions;

        public HandoutBean getHandout() {
            return handout;
        }

        public int getHasSubmitScore() {
            return hasSubmitScore;
        }

        public LastAnswerBean getLastAnswer() {
            return lastAnswer;
        }

        /**
         * Walks the stored list with an iterator and uses Iterator.remove for each question whose
         * render mode is 6, which keeps the walk valid while deleting; the filtered list itself is
         * returned, not a copy. Example: render modes 1, 6, 3, 6 leave 1, 3, and a second call
         * finds nothing more to remove.
         */
        public List<YQQuestion> getQuestions() {
            try {
                Iterator<YQQuestion> it = questions.iterator();
                while (it.hasNext()) {
                    if (it.next().getRenderMode() == 6) {
                        it.remove();
                    }
                }
            } catch (Exception e) {
                // Any failure ends the pass. With a null list the iterator call throws, the trace
                // is printed and null is returned; a list that refuses removal is returned as it
                // was.
                e.printStackTrace();
            }
            return questions;
        }

        public void setHandout(HandoutBean handout) {
            this.handout = handout;
        }

        public void setHasSubmitScore(int hasSubmitScore) {
            this.hasSubmitScore = hasSubmitScore;
        }

        public void setLastAnswer(LastAnswerBean lastAnswer) {
            this.lastAnswer = lastAnswer;
        }

        public void setQuestions(List<YQQuestion> questions) {
            this.questions = questions;
        }


        /**
         * Pairs a list of questions with per-question results from the keys correct_count,
         * create_time and question_results. The results are joined onto the questions only when
         * getQuestions is called, not when the data is set.
         */
        public static class LastAnswerBean implements Parcelable {

            @SerializedName("correct_count")
            private int correctCount;
            @SerializedName("create_time")
            private long createTime;
            @SerializedName("question_results")
            private List<QuestionResultsBean> questionResults;
            /**
             * Separate from VideoExtraInfoBean's own list; after getQuestions runs, these objects
             * carry the user answers and correctness copied from the results.
             */
            private List<YQQuestion> questions;

            public int getCorrectCount() {
                return correctCount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public List<QuestionResultsBean> getQuestionResults() {
                return questionResults;
            }

            /**
             * Works in two passes over the stored lists. First, for every result and every
             * question with the same id, the result's answer and correct values are copied onto
             * that question; when two results share an id the later one wins, and a result
             * matching no question is ignored. Second, questions with render mode 6 are removed in
             * place. Example: results for ids 7 and 9 with questions 7, 8, 9 set answers on 7 and
             * 9 and leave 8 as it was.
             */
            public List<YQQuestion> getQuestions() {
                // This join sits outside the try. A null questionResults, or a null questions list
                // while questionResults has entries, therefore throws a NullPointerException to
                // the caller.
                for (QuestionResultsBean questionResult : questionResults) {
                    // Every result is compared with every question, so 10 results and 20 questions
                    // give 200 checks; the whole join reruns on each call and writes the same
                    // values again.
                    for (YQQuestion question : questions) {
                        if (questionResult.getId() == question.getId()) {
                            question.setUserAnswer(questionResult.getAnswer());
                            question.setCorrect(questionResult.getCorrect());
                        }
                    }
                }
                try {
                    Iterator<YQQuestion> it = questions.iterator();
                    while (it.hasNext()) {
                        if (it.next().getRenderMode() == 6) {
                            it.remove();
                        }
                    }
                } catch (Exception e) {
                    // A null questions list reaches this point only when questionResults was
                    // empty; in that case the trace is printed and null is returned.
                    e.printStackTrace();
                }
                return questions;
            }

            public void setCorrectCount(int correctCount) {
                this.correctCount = correctCount;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setQuestionResults(List<QuestionResultsBean> questionResults) {
                this.questionResults = questionResults;
            }

            public void setQuestions(List<YQQuestion> questions) {
                this.questions = questions;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.correctCount);
                dest.writeLong(this.createTime);
                // writeTypedList needs element types that implement Parcelable, as
                // QuestionResultsBean does. A null list is written as a marker that
                // createTypedArrayList turns back into null, so these lists can round-trip as
                // null.
                dest.writeTypedList(this.questionResults);
                dest.writeTypedList(this.questions);
            }

            public LastAnswerBean() {
            }

            protected LastAnswerBean(Parcel in) {
                this.correctCount = in.readInt();
                this.createTime = in.readLong();
                // createTypedArrayList builds each element through the given CREATOR without
                // reading class names, so the element types here must match those that were
                // written.
                this.questionResults = in.createTypedArrayList(QuestionResultsBean.CREATOR);
                this.questions = in.createTypedArrayList(YQQuestion.CREATOR);
            }

            public static final Creator<LastAnswerBean> CREATOR = new Creator<LastAnswerBean>() {
                @Override
                public LastAnswerBean createFromParcel(Parcel source) {
                    return new LastAnswerBean(source);
                }

                @Override
                public LastAnswerBean[] newArray(int size) {
                    return new LastAnswerBean[size];
                }
            };
        }

        /**
         * A single result keyed by id; LastAnswerBean.getQuestions matches it to a question by
         * that id and copies answer and correct onto it.
         */
        public static class QuestionResultsBean implements Parcelable {

            private String answer;
            private int correct;
            @SerializedName("elapsed_time")
            private int elapsedTime;
            private int id;

            public String getAnswer() {
                return answer;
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

            public void setAnswer(String answer) {
                this.answer = answer;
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

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.answer);
                dest.writeInt(this.correct);
                dest.writeInt(this.elapsedTime);
                dest.writeInt(this.id);
            }

            public QuestionResultsBean() {
            }

            protected QuestionResultsBean(Parcel in) {
                this.answer = in.readString();
                this.correct = in.readInt();
                this.elapsedTime = in.readInt();
                this.id = in.readInt();
            }

            public static final Creator<QuestionResultsBean> CREATOR = new Creator<QuestionResultsBean>() {
                @Override
                public QuestionResultsBean createFromParcel(Parcel source) {
                    return new QuestionResultsBean(source);
                }

                @Override
                public QuestionResultsBean[] newArray(int size) {
                    return new QuestionResultsBean[size];
                }
            };
        }

        /**
         * A handout's id and url; a missing handout stays null on both sides of a parcel, because
         * it is written with writeParcelable.
         */
        public static class HandoutBean implements Parcelable {
            private int id;
            private String url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.url);
            }

            public HandoutBean() {
            }

            protected HandoutBean(Parcel in) {
                this.id = in.readInt();
                this.url = in.readString();
            }

            public static final Creator<HandoutBean> CREATOR = new Creator<HandoutBean>() {
                @Override
                public HandoutBean createFromParcel(Parcel source) {
                    return new HandoutBean(source);
                }

                @Override
                public HandoutBean[] newArray(int size) {
                    return new HandoutBean[size];
                }
            };
        }

        /**
         * Full question record. difficulty, knowledgeId and score are declared as Object and are
         * written as generic parcel values. Each must therefore be null or a type that a parcel
         * value can hold at write time.
         */
        public static class QuestionsBean implements Parcelable {

            private AnswerBean answer;
            private String category;
            /**
             * Gson fills an Object field with whatever JSON type arrives, for example a JSON
             * number as a Double by default. writeValue records that runtime type, so the same
             * type comes back after a parcel.
             */
            private Object difficulty;
            private int id;
            /**
             * Has no SerializedName, so Gson matches the JSON key is_short exactly as spelled.
             */
            private int is_short;
            private String knowledge;
            @SerializedName("knowledge_id")
            private Object knowledgeId;
            private String question;
            @SerializedName("question_trunk")
            private String questionTrunk;
            private Object score;
            private List<SelectionsBean> selections;
            private String source;
            private int subjective;
            private String type;
            private int version;
            private List<String> sources;

            public AnswerBean getAnswer() {
                return answer;
            }

            public String getCategory() {
                return category;
            }

            public Object getDifficulty() {
                return difficulty;
            }

            public int getId() {
                return id;
            }

            public int getIs_short() {
                return is_short;
            }

            public String getKnowledge() {
                return knowledge;
            }

            public Object getKnowledgeId() {
                return knowledgeId;
            }

            public String getQuestion() {
                return question;
            }

            public String getQuestionTrunk() {
                return questionTrunk;
            }

            public Object getScore() {
                return score;
            }

            public List<SelectionsBean> getSelections() {
                return selections;
            }

            public String getSource() {
                return source;
            }

            public int getSubjective() {
                return subjective;
            }

            public String getType() {
                return type;
            }

            public int getVersion() {
                return version;
            }

            public List<String> getSources() {
                return sources;
            }


            public void setAnswer(AnswerBean answer) {
                this.answer = answer;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setDifficulty(Object difficulty) {
                this.difficulty = difficulty;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_short(int is_short) {
                this.is_short = is_short;
            }

            public void setKnowledge(String knowledge) {
                this.knowledge = knowledge;
            }

            public void setKnowledgeId(Object knowledgeId) {
                this.knowledgeId = knowledgeId;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setQuestionTrunk(String questionTrunk) {
                this.questionTrunk = questionTrunk;
            }

            public void setScore(Object score) {
                this.score = score;
            }

            public void setSelections(List<SelectionsBean> selections) {
                this.selections = selections;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setSubjective(int subjective) {
                this.subjective = subjective;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public void setSources(List<String> sources) {
                this.sources = sources;
            }

            public static class AnswerBean implements Parcelable {

                private String answer;
                private int correct;
                private String extra;
                private String parse;

                public String getAnswer() {
                    return answer;
                }

                public int getCorrect() {
                    return correct;
                }

                public String getExtra() {
                    return extra;
                }

                public String getParse() {
                    return parse;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }

                public void setCorrect(int correct) {
                    this.correct = correct;
                }

                public void setExtra(String extra) {
                    this.extra = extra;
                }

                public void setParse(String parse) {
                    this.parse = parse;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Parcel order is answer, extra, parse, correct, which is not the declaration
                    // order; the constructor reads in this order, and changing either side alone
                    // would shift every later value.
                    dest.writeString(this.answer);
                    dest.writeString(this.extra);
                    dest.writeString(this.parse);
                    dest.writeInt(this.correct);
                }

                public AnswerBean() {
                }

                protected AnswerBean(Parcel in) {
                    this.answer = in.readString();
                    this.extra = in.readString();
                    this.parse = in.readString();
                    this.correct = in.readInt();
                }

                public static final Parcelable.Creator<AnswerBean> CREATOR = new Parcelable.Creator<AnswerBean>() {
                    @Override
                    public AnswerBean createFromParcel(Parcel source) {
                        return new AnswerBean(source);
                    }

                    @Override
                    public AnswerBean[] newArray(int size) {
                        return new AnswerBean[size];
                    }
                };
            }

            public static class SelectionsBean implements Parcelable {

                private String value;
                private String mark;

                public String getMark() {
                    return mark;
                }

                public String getValue() {
                    return value;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public void setValue(String value) {
                    this.value = value;
                }


                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.value);
                    dest.writeString(this.mark);
                }

                public SelectionsBean() {
                }

                protected SelectionsBean(Parcel in) {
                    this.value = in.readString();
                    this.mark = in.readString();
                }

                public static final Parcelable.Creator<SelectionsBean> CREATOR = new Parcelable.Creator<SelectionsBean>() {
                    @Override
                    public SelectionsBean createFromParcel(Parcel source) {
                        return new SelectionsBean(source);
                    }

                    @Override
                    public SelectionsBean[] newArray(int size) {
                        return new SelectionsBean[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes all sixteen fields in a fixed order that the Parcel constructor mirrors.
                // The three Object fields go through writeValue, which tags each with its type;
                // the nested answer goes through writeParcelable with its class name; selections
                // is written as a typed list and sources as a string list.
                dest.writeInt(this.id);
                dest.writeString(this.question);
                dest.writeParcelable(this.answer, flags);
                dest.writeString(this.type);
                dest.writeInt(this.subjective);
                dest.writeValue(this.knowledgeId);
                dest.writeString(this.knowledge);
                dest.writeString(this.source);
                dest.writeValue(this.score);
                dest.writeValue(this.difficulty);
                dest.writeString(this.category);
                dest.writeInt(this.version);
                dest.writeString(this.questionTrunk);
                dest.writeTypedList(this.selections);
                dest.writeStringList(this.sources);
                dest.writeInt(this.is_short);
            }

            public QuestionsBean() {
            }

            protected QuestionsBean(Parcel in) {
                this.id = in.readInt();
                this.question = in.readString();
                // readParcelable reads the class name that writeParcelable stored and uses the
                // AnswerBean class loader to find its CREATOR; a null answer comes back as null.
                this.answer = in.readParcelable(AnswerBean.class.getClassLoader());
                this.type = in.readString();
                this.subjective = in.readInt();
                // readValue restores whatever type writeValue recorded, so callers of
                // getKnowledgeId, getScore and getDifficulty must check the runtime type before
                // casting.
                this.knowledgeId = in.readValue(Object.class.getClassLoader());
                this.knowledge = in.readString();
                this.source = in.readString();
                this.score = in.readValue(Object.class.getClassLoader());
                this.difficulty = in.readValue(Object.class.getClassLoader());
                this.category = in.readString();
                this.version = in.readInt();
                this.questionTrunk = in.readString();
                this.selections = in.createTypedArrayList(SelectionsBean.CREATOR);
                this.sources = in.createStringArrayList();
                this.is_short = in.readInt();
            }

            public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
                @Override
                public QuestionsBean createFromParcel(Parcel source) {
                    return new QuestionsBean(source);
                }

                @Override
                public QuestionsBean[] newArray(int size) {
                    return new QuestionsBean[size];
                }
            };
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is handout, hasSubmitScore, questions, lastAnswer, which differs from the
            // field order above; the constructor reads in this order. The questions are written as
            // the list holds them at this moment, so a prior getQuestions call will already have
            // removed render mode 6 entries.
            dest.writeParcelable(this.handout, flags);
            dest.writeInt(this.hasSubmitScore);
            dest.writeTypedList(this.questions);
            dest.writeParcelable(this.lastAnswer, flags);
        }

        public VideoExtraInfoBean() {
        }

        protected VideoExtraInfoBean(Parcel in) {
            this.handout = in.readParcelable(HandoutBean.class.getClassLoader());
            this.hasSubmitScore = in.readInt();
            // Each entry is rebuilt as a YQQuestion through its CREATOR, since writeTypedList
            // stored no class names.
            this.questions = in.createTypedArrayList(YQQuestion.CREATOR);
            this.lastAnswer = in.readParcelable(LastAnswerBean.class.getClassLoader());
        }

        public static final Creator<VideoExtraInfoBean> CREATOR = new Creator<VideoExtraInfoBean>() {
            @Override
            public VideoExtraInfoBean createFromParcel(Parcel source) {
                return new VideoExtraInfoBean(source);
            }

            @Override
            public VideoExtraInfoBean[] newArray(int size) {
                return new VideoExtraInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates the whole payload to the nested bean; writeParcelable stores its class name
        // first so that readParcelable can find VideoExtraInfoBean.CREATOR.
        dest.writeParcelable(this.videoExtraInfo, flags);
    }

    public YQLightDetailsInfoBean() {
    }

    protected YQLightDetailsInfoBean(Parcel in) {
        this.videoExtraInfo = in.readParcelable(VideoExtraInfoBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild the bean. The Parcel
     * constructor then rebuilds the nested handout, question lists and last answer in turn.
     */
    public static final Creator<YQLightDetailsInfoBean> CREATOR = new Creator<YQLightDetailsInfoBean>() {
        @Override
        public YQLightDetailsInfoBean createFromParcel(Parcel source) {
            return new YQLightDetailsInfoBean(source);
        }

        @Override
        public YQLightDetailsInfoBean[] newArray(int size) {
            return new YQLightDetailsInfoBean[size];
        }
    };
}
