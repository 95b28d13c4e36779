/*
 * Represents an error record for a level or chapter. It carries a count, a name, several level and
 * chapter ids, a list of question items, UI selection state, nested child rows and error logs.
 * Only part of the state crosses a Parcel: count, name, the level and chapter ids, realLevelIdList
 * and questionBrushIdList. isSelected, selectedStatus, childData and errorLogsList are not
 * written, so an unparceled copy has them at false, 0, null and null. The order in writeToParcel
 * must match the Parcel constructor.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;

import java.util.ArrayList;
import java.util.List;

public class YQError implements Parcelable {

    private int count;
    private String name;

    private int realLevelId;
    private List<Integer> realLevelIdList;
    private int chapterId;
    private int levelId;

    private List<YQQuestionBrushBean> questionBrushIdList;
    private int realChapterId;

    private boolean isSelected = false;
    private int selectedStatus;

    /**
     * A list of lists of the same type, so errors can nest as grouped child rows. This field is
     * not part of the Parcel.
     */
    private List<List<YQError>> childData;
    private List<YQUserErrorListModel.ErrorLogs> errorLogsList;

    public YQError() {
    }

    public int getChapterId() {
        return chapterId;
    }

    public List<List<YQError>> getChildData() {
        return childData;
    }

    public int getCount() {
        return count;
    }

    public List<YQUserErrorListModel.ErrorLogs> getErrorLogsList() {
        return errorLogsList;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    public List<YQQuestionBrushBean> getQuestionBrushIdList() {
        // Creates an empty list on first access, so callers can add items without a null check. If
        // the setter stores null, the next call here replaces it with a new empty list.
        if (null == questionBrushIdList) {
            questionBrushIdList = new ArrayList<YQQuestionBrushBean>();
        }
        return questionBrushIdList;
    }

    public int getRealChapterId() {
        return realChapterId;
    }

    public int getRealLevelId() {
        return realLevelId;
    }

    public List<Integer> getRealLevelIdList() {
        return realLevelIdList;
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChildData(List<List<YQError>> childData) {
        this.childData = childData;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setErrorLogsList(
            List<YQUserErrorListModel.ErrorLogs> errorLogsList) {
        this.errorLogsList = errorLogsList;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionBrushIdList(
            List<YQQuestionBrushBean> questionBrushIdList) {
        this.questionBrushIdList = questionBrushIdList;
    }

    public void setRealChapterId(int realChapterId) {
        this.realChapterId = realChapterId;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
    }

    public void setRealLevelIdList(List<Integer> realLevelIdList) {
        this.realLevelIdList = realLevelIdList;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.name);
        dest.writeInt(this.realLevelId);
        // writeList handles the boxed Integers generically, and the constructor reads them back
        // into a fresh ArrayList using the Integer class loader.
        dest.writeList(this.realLevelIdList);
        dest.writeInt(this.chapterId);
        dest.writeInt(this.levelId);
        // writeTypedList writes each element through its own writeToParcel without class names, so
        // it must be read with the same type's CREATOR, as the constructor does.
        dest.writeTypedList(this.questionBrushIdList);
        dest.writeInt(this.realChapterId);
    }

    protected YQError(Parcel in) {
        this.count = in.readInt();
        this.name = in.readString();
        this.realLevelId = in.readInt();
        this.realLevelIdList = new ArrayList<Integer>();
        in.readList(this.realLevelIdList, Integer.class.getClassLoader());
        this.chapterId = in.readInt();
        this.levelId = in.readInt();
        // createTypedArrayList returns null when a null list was written. The getter covers that
        // case by creating an empty list.
        this.questionBrushIdList =
                in.createTypedArrayList(YQQuestionBrushBean.CREATOR);
        this.realChapterId = in.readInt();
    }

    public static final Creator<YQError> CREATOR = new Creator<YQError>() {
        @Override
        public YQError createFromParcel(Parcel source) {
            return new YQError(source);
        }

        @Override
        public YQError[] newArray(int size) {
            return new YQError[size];
        }
    };
}
