/*
 * Carries the redeemed-card log as an ArrayList of CardLogs. Each CardLogs holds a name, a number
 * string, an active_time long and a status int. CardLogs is Parcelable so single entries can be
 * passed between Android components. writeToParcel and the Parcel constructor use one fixed order:
 * name, number, activeTime, status.
 */
package com.zalravia.logicprocessor.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of card/logs: the user's redeemed cards.
 */
public class YQCardLogsModel {
    /**
     * Stays null when the reply has no logs key; nothing creates an empty list in its place.
     */
    private ArrayList<CardLogs> logs;

    public ArrayList<CardLogs> getLogs() {
        return logs;
    }

    public void setLogs(ArrayList<CardLogs> logs) {
        this.logs = logs;
    }

    /**
     * Static nested class, so it can be built and parcelled without an outer YQCardLogsModel
     * instance.
     */
    public static class CardLogs implements Parcelable {
        private String name;
        private String number;
        /**
         * Mapped from active_time and kept as a long; it is written and read with writeLong and
         * readLong.
         */
        @SerializedName("active_time")
        private long activeTime;
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public long getActiveTime() {
            return activeTime;
        }

        public void setActiveTime(long activeTime) {
            this.activeTime = activeTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public CardLogs() {
        }

        /**
         * Reads two strings, then a long, then an int. This must mirror writeToParcel exactly, or
         * the long and int would be read from the wrong bytes.
         */
        protected CardLogs(Parcel in) {
            this.name = in.readString();
            this.number = in.readString();
            this.activeTime = in.readLong();
            this.status = in.readInt();
        }

        /**
         * The write order set here is the one the Parcel constructor depends on.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.number);
            dest.writeLong(this.activeTime);
            dest.writeInt(this.status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android needs this public static CREATOR to rebuild CardLogs from a Parcel and to
         * allocate typed arrays of them.
         */
        public static final Creator<CardLogs> CREATOR = new Creator<CardLogs>() {
            @Override
            public CardLogs createFromParcel(Parcel source) {
                return new CardLogs(source);
            }

            @Override
            public CardLogs[] newArray(int size) {
                return new CardLogs[size];
            }
        };
    }
}
