/*
 * Groups the state shown for one exercise entry: a target and a current level, a level name, a
 * training mode, a stage mode, a numeric state and a VIP display flag. Only trainingMode,
 * stageMode and levelName go through a parcel, written and read in that order. A copy rebuilt from
 * a parcel therefore has null levels, state 0 and isShowVip false.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.mission.YQLevel;

/**
 * 练习题
 */
public class YQMaterialExercise implements Parcelable{

    private YQLevel targetLevel;
    private String levelName;
    private YQMaterialTrainingMode trainingMode;
    /**
     * Starts at 0, and within this class only setState changes it.
     */
    private int state = 0;


    private YQMaterialStageMode stageMode;
    private YQLevel currentLevel;
    /**
     * The is-prefixed field pairs with isShowVip and setShowVip as its accessors.
     */
    private boolean isShowVip;

    public YQLevel getCurrentLevel() {
        return currentLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public YQMaterialStageMode getStageMode() {
        return stageMode;
    }

    public int getState() {
        return state;
    }

    public YQLevel getTargetLevel() {
        return targetLevel;
    }

    public YQMaterialTrainingMode getTrainingMode() {
        return trainingMode;
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    public void setCurrentLevel(YQLevel currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }


    public void setShowVip(boolean showVip) {
        isShowVip = showVip;
    }

    public void setStageMode(YQMaterialStageMode stageMode) {
        this.stageMode = stageMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTargetLevel(YQLevel targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setTrainingMode(YQMaterialTrainingMode trainingMode) {
        this.trainingMode = trainingMode;
    }

    public YQMaterialExercise() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested mode is written with its class name, so a null mode comes back null. The
        // read order in the Parcel constructor must match these three lines.
        dest.writeParcelable(this.trainingMode, flags);
        dest.writeParcelable(this.stageMode, flags);
        dest.writeString(this.levelName);
    }

    protected YQMaterialExercise(Parcel in) {
        // The class loaders of the two mode classes let readParcelable resolve the class names
        // written with them.
        this.trainingMode = in.readParcelable(YQMaterialTrainingMode.class.getClassLoader());
        this.stageMode = in.readParcelable(YQMaterialStageMode.class.getClassLoader());
        this.levelName = in.readString();
    }

    public static final Creator<YQMaterialExercise> CREATOR = new
        Creator<YQMaterialExercise>() {
            @Override
            public YQMaterialExercise createFromParcel(Parcel in) {
                return new YQMaterialExercise(in);
            }

            @Override
            public YQMaterialExercise[] newArray(int size) {
                return new YQMaterialExercise[size];
            }
        };
}
