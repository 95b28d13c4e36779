/*
 * Carries map feedback items, each a question with its feedback type and selectable options,
 * readable from JSON and flattenable into an Android Parcel. JSON keys with underscores map
 * through @SerializedName; the other fields are matched by their own names. Each level writes its
 * fields to a Parcel and reads them back in the same order. Nested lists go through writeList and
 * readList, so their elements are rebuilt through their own CREATOR.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQMapFeedbackModel implements Parcelable {
    @SerializedName("map_feedback")
    private List<MapFeedbackBean> mapFeedback;

    public List<MapFeedbackBean> getMapFeedback() {
        // Null when the reply had no map_feedback; after a parcel round trip it is always a list,
        // possibly empty.
        return mapFeedback;
    }

    /**
     * feedbackId, questionId and feedbackName have no setters, so they are set only from JSON or a
     * Parcel.
     */
    public static class MapFeedbackBean implements Parcelable{
        @SerializedName("feedback_id")
        private int feedbackId;
        @SerializedName("question_id")
        private int questionId;
        private String question;
        private int scene;
        @SerializedName("feedback_name")
        private String feedbackName;
        private List<SelectionBean> selection;

        public int getFeedbackId() {
            return feedbackId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getQuestion() {
            return question;
        }

        public int getScene() {
            return scene;
        }

        public String getFeedbackName() {
            return feedbackName;
        }

        public List<SelectionBean> getSelection() {
            return selection;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        public void setSelection(List<SelectionBean> selection) {
            this.selection = selection;
        }

        public static class SelectionBean implements Parcelable{
            private String option;
            private String value;

            public String getOption() {
                return option;
            }

            public String getValue() {
                return value;
            }

            public void setOption(String option) {
                this.option = option;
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
                // The write order must match the read order in the Parcel constructor below.
                dest.writeString(this.option);
                dest.writeString(this.value);
            }

            public SelectionBean() {
            }

            protected SelectionBean(Parcel in) {
                this.option = in.readString();
                this.value = in.readString();
            }

            /**
             * Android finds this static CREATOR by name to rebuild a SelectionBean from a Parcel
             * or to allocate an array of them.
             */
            public static final Parcelable.Creator<SelectionBean> CREATOR = new Parcelable.Creator<SelectionBean>() {
                @Override
                public SelectionBean createFromParcel(Parcel source) {
                    return new SelectionBean(source);
                }

                @Override
                public SelectionBean[] newArray(int size) {
                    return new SelectionBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // questionId is written before feedbackId, and the constructor reads them in that same
            // order; swapping either side would silently exchange the two ids.
            dest.writeInt(this.questionId);
            dest.writeInt(this.feedbackId);
            dest.writeString(this.question);
            dest.writeInt(this.scene);
            dest.writeString(this.feedbackName);
            // writeList writes each SelectionBean together with its class name, which is why
            // reading needs SelectionBean's class loader.
            dest.writeList(this.selection);
        }

        public MapFeedbackBean() {
        }

        protected MapFeedbackBean(Parcel in) {
            this.questionId = in.readInt();
            this.feedbackId = in.readInt();
            this.question = in.readString();
            this.scene = in.readInt();
            this.feedbackName = in.readString();
            // readList only appends, so a fresh list is created first; a null list written earlier
            // comes back empty rather than null.
            this.selection = new ArrayList<SelectionBean>();
            in.readList(this.selection, SelectionBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<MapFeedbackBean> CREATOR = new Parcelable.Creator<MapFeedbackBean>() {
            @Override
            public MapFeedbackBean createFromParcel(Parcel source) {
                return new MapFeedbackBean(source);
            }

            @Override
            public MapFeedbackBean[] newArray(int size) {
                return new MapFeedbackBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mapFeedback);
    }

    public YQMapFeedbackModel() {
    }

    protected YQMapFeedbackModel(Parcel in) {
        // Same pattern as the bean: a fresh list, filled through MapFeedbackBean's class loader.
        this.mapFeedback = new ArrayList<MapFeedbackBean>();
        in.readList(this.mapFeedback, MapFeedbackBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQMapFeedbackModel> CREATOR = new Parcelable.Creator<YQMapFeedbackModel>() {
        @Override
        public YQMapFeedbackModel createFromParcel(Parcel source) {
            return new YQMapFeedbackModel(source);
        }

        @Override
        public YQMapFeedbackModel[] newArray(int size) {
            return new YQMapFeedbackModel[size];
        }
    };
}
