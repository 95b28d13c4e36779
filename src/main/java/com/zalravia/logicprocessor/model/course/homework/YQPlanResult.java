/*
 * Holds one result record (correct and total question counts, total cost time, group and scene
 * ids, name, sort and a long time) and derives scores from it. getAccuracy and getAccuracyInt turn
 * correct/total into a whole percentage or a scaled int. getBrushSpeed gives the average cost per
 * question, and getBrushSpeedInt scales that average. Each result is rounded HALF_UP to two
 * decimals, and intValue then truncates it wherever an int is returned. The derived methods read
 * only fields, so the counts and cost time must be set first.
 */
package com.zalravia.logicprocessor.model.course.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class YQPlanResult implements Parcelable {
    @SerializedName("correct_number")
    private int correctNumber;
    @SerializedName("cost_time")
    private double costTime;
    private String name;
    @SerializedName("question_group_id")
    private int questionGroupId;
    @SerializedName("scene_id")
    private int sceneId;
    private int sort;
    private long time;
    @SerializedName("total_number")
    private int totalNumber;

    public YQPlanResult() {

    }

    /**
     * 正确率
     *
     * @return 返回x/100后的正确率
     */
    public int getAccuracy() {
        // A zero total would divide by zero; a zero correct count short-cuts to 0, since the ratio
        // would be 0 anyway.
        if (totalNumber == 0 || correctNumber == 0) {
            return 0;
        }
        double accuracyDouble = 0;
        try {
            // Example: 7 correct of 9 gives 0.777…, rounded half-up to 0.78. If BigDecimal throws,
            // accuracyDouble stays 0.
            accuracyDouble = new BigDecimal((double) correctNumber / totalNumber).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // movePointRight(2) turns 0.78 into 78, and intValue drops any leftover fraction, so the
        // result is a whole percentage.
        return BigDecimal.valueOf(accuracyDouble).movePointRight(2).intValue();
    }

    /**
     * 正确率
     *
     * @return 返回指定倍数的正确率
     */
    public int getAccuracyInt(int accuracyInt) {
        if (totalNumber == 0 || correctNumber == 0) {
            return 0;
        }
        // The ratio is rounded to two decimals first and then scaled: 7 of 9 with accuracyInt 5
        // gives 0.78 × 5 = 3.9, returned as 3 after truncation.
        double accuracyDouble = (double) correctNumber / totalNumber;
        try {
            accuracyDouble = new BigDecimal(accuracyDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Once the rounded ratio reaches 1 (for example 10 of 10), the result is accuracyInt
            // itself.
            if (accuracyDouble >= 1) {
                return new BigDecimal(accuracyInt).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
            }
            return new BigDecimal(accuracyDouble * accuracyInt).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when BigDecimal throws inside the try.
        return 0;
    }

    /**
     * 刷题速度：平均每题用时
     */
    public double getBrushSpeed() {
        // A zero cost time or a zero total returns 0 instead of dividing.
        if (costTime == 0 || totalNumber == 0) {
            return 0;
        }
        double speedDouble = 0;
        try {
            // Example: costTime 95 over 10 questions gives 9.5, kept as 9.50; the unit is whatever
            // unit costTime carries.
            speedDouble = new BigDecimal(costTime / totalNumber).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speedDouble;
    }

    public int getBrushSpeedInt(int brushSpeedInt, double per5) {
        if (costTime == 0 || totalNumber == 0) {
            return 0;
        }
        try {
            // The two-decimal average is truncated to whole units and then raised to at least 1
            // below, so 9.5 becomes 9 and 0.4 becomes 1.
            int costTimeInt = (int) getBrushSpeed();
            // Computes (speed / per5) × brushSpeedInt: speed 9, per5 3 and brushSpeedInt 5 give
            // 15. A per5 of 0 yields an infinite double, which new BigDecimal rejects, so the
            // catch path returns 0.
            return new BigDecimal((Math.max(costTimeInt, 1) / per5) * brushSpeedInt).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 正确数
     */
    public int getCorrectNumber() {
        return correctNumber;
    }

    /**
     * 总花费时长
     */
    public double getCostTime() {
        return costTime;
    }

    public String getName() {
        return name;
    }

    /**
     * 题组
     */
    public int getQuestionGroupId() {
        return questionGroupId;
    }

    /**
     * 场景
     */
    public int getSceneId() {
        return sceneId;
    }

    public int getSort() {
        return sort;
    }

    public long getTime() {
        return time;
    }

    /**
     * 总题数
     */
    public int getTotalNumber() {
        return totalNumber;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNumber = correctNumber;
    }

    public void setCostTime(double costTime) {
        this.costTime = costTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionGroupId(int questionGroupId) {
        this.questionGroupId = questionGroupId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: correctNumber, costTime, name, questionGroupId, sceneId, sort, time, totalNumber.
        // costTime uses writeDouble and time uses writeLong, and the constructor must mirror both.
        dest.writeInt(this.correctNumber);
        dest.writeDouble(this.costTime);
        dest.writeString(this.name);
        dest.writeInt(this.questionGroupId);
        dest.writeInt(this.sceneId);
        dest.writeInt(this.sort);
        dest.writeLong(this.time);
        dest.writeInt(this.totalNumber);
    }

    protected YQPlanResult(Parcel in) {
        this.correctNumber = in.readInt();
        this.costTime = in.readDouble();
        this.name = in.readString();
        this.questionGroupId = in.readInt();
        this.sceneId = in.readInt();
        this.sort = in.readInt();
        this.time = in.readLong();
        this.totalNumber = in.readInt();
    }

    /**
     * Android locates this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<YQPlanResult> CREATOR = new Parcelable.Creator<YQPlanResult>() {
        @Override
        public YQPlanResult createFromParcel(Parcel source) {
            return new YQPlanResult(source);
        }

        @Override
        public YQPlanResult[] newArray(int size) {
            return new YQPlanResult[size];
        }
    };
}
