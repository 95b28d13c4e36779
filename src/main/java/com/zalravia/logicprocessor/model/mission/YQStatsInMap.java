/*
 * Keeps six integer statistics for a map (people, finished, best time, total time, total levels
 * and total stars), read from JSON by Gson and passed between components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQStatsInMap implements Parcelable {

    public static final Creator<YQStatsInMap> CREATOR = new Creator<YQStatsInMap>() {
        @Override
        public YQStatsInMap createFromParcel(Parcel source) {
            return new YQStatsInMap(source);
        }

        @Override
        public YQStatsInMap[] newArray(int size) {
            return new YQStatsInMap[size];
        }
    };

    /**
     * people and finished have no annotation, so Gson matches them by field name under its
     * configured naming, while the other four use their snake_case keys.
     */
    private int people;
    private int finished;
    /**
     * No unit is stated for the time values; they are stored and passed through as received.
     */
    @SerializedName("best_time")
    private int bestTime;
    @SerializedName("total_time")
    private int totalTime;
    @SerializedName("total_levels")
    private int totalLevels;
    @SerializedName("total_star")
    private int totalStar;

    public int getBestTime() {
        return bestTime;
    }

    public int getFinished() {
        return finished;
    }

    public int getPeople() {
        return people;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setBestTime(int bestTime) {
        this.bestTime = bestTime;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalLevels = totalLevels;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public YQStatsInMap() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six ints are written in a fixed order. Because they share one type, a reordered read
        // would not fail but would put, say, the best time into totalTime.
        dest.writeInt(this.people);
        dest.writeInt(this.finished);
        dest.writeInt(this.bestTime);
        dest.writeInt(this.totalTime);
        dest.writeInt(this.totalLevels);
        dest.writeInt(this.totalStar);
    }

    /**
     * Must read in the order writeToParcel writes: people, finished, bestTime, totalTime,
     * totalLevels, totalStar.
     */
    protected YQStatsInMap(Parcel in) {
        this.people = in.readInt();
        this.finished = in.readInt();
        this.bestTime = in.readInt();
        this.totalTime = in.readInt();
        this.totalLevels = in.readInt();
        this.totalStar = in.readInt();
    }
}
