/*
 * Groups a user map, a list of per-user plan progress entries and a list of question trunks for
 * one recitation plan, read from JSON by Gson and passed between components as a Parcelable. Each
 * getter lazily replaces a null field with an empty object or list and stores it. Callers
 * therefore never receive null, and later calls share that same instance.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQRecitePlanProgressBean implements Parcelable {

    public static final Creator<YQRecitePlanProgressBean> CREATOR = new Creator<YQRecitePlanProgressBean>() {
        @Override
        public YQRecitePlanProgressBean createFromParcel(Parcel source) {
            return new YQRecitePlanProgressBean(source);
        }

        @Override
        public YQRecitePlanProgressBean[] newArray(int size) {
            return new YQRecitePlanProgressBean[size];
        }
    };
    @SerializedName("user_map")
    private YQPlanUserMapBean userMap;
    private ArrayList<YQUserPlanProgressBean> progress;
    @SerializedName("question_trunks")
    private List<YQPlanQuestionTrunksBean> questionTrunks;

    public ArrayList<YQUserPlanProgressBean> getProgress() {
        if (progress == null) {
            progress = new ArrayList<YQUserPlanProgressBean>();
        }
        return progress;
    }

    public List<YQPlanQuestionTrunksBean> getQuestionTrunks() {
        if (questionTrunks == null) {
            questionTrunks = new ArrayList<YQPlanQuestionTrunksBean>();
        }
        return questionTrunks;
    }

    public YQPlanUserMapBean getUserMap() {
        if (userMap == null) {
            userMap = new YQPlanUserMapBean();
        }
        return userMap;
    }

    public void setProgress(ArrayList<YQUserPlanProgressBean> progress) {
        this.progress = progress;
    }

    public void setQuestionTrunks(List<YQPlanQuestionTrunksBean> questionTrunks) {
        this.questionTrunks = questionTrunks;
    }

    public void setUserMap(YQPlanUserMapBean userMap) {
        this.userMap = userMap;
    }

    public YQRecitePlanProgressBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three parts are written in a fixed order that the Parcel constructor mirrors.
        // Progress uses the typed form with the element CREATOR, while question trunks go through
        // writeList, which tags each element with its type.
        dest.writeParcelable(this.userMap, flags);
        dest.writeTypedList(this.progress);
        dest.writeList(this.questionTrunks);
    }

    protected YQRecitePlanProgressBean(Parcel in) {
        this.userMap = in.readParcelable(YQPlanUserMapBean.class.getClassLoader());
        this.progress = in.createTypedArrayList(YQUserPlanProgressBean.CREATOR);
        // readList fills an existing list, so an empty one is created first; the class loader lets
        // it resolve each tagged element.
        this.questionTrunks = new ArrayList<YQPlanQuestionTrunksBean>();
        in.readList(this.questionTrunks, YQPlanQuestionTrunksBean.class.getClassLoader());
    }
}
