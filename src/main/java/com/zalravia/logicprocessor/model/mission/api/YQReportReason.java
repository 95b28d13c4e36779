/*
 * Parcelable list of report reasons, each with an id, a title, a type code and a select flag. The
 * outer class writes the list with writeTypedList and reads it back through YQReasonBean.CREATOR.
 * Each reason is therefore flattened by its own writeToParcel and rebuilt by its Parcel
 * constructor, in the same field order: id, title, type, select.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YQReportReason implements Parcelable {
    public static final Creator<YQReportReason> CREATOR = new Creator<YQReportReason>() {
        @Override
        public YQReportReason createFromParcel(Parcel source) {
            return new YQReportReason(source);
        }

        @Override
        public YQReportReason[] newArray(int size) {
            return new YQReportReason[size];
        }
    };
    private List<YQReasonBean> reason;

    public YQReportReason() {
    }

    protected YQReportReason(Parcel in) {
        // createTypedArrayList yields an ArrayList built by YQReasonBean.CREATOR, and a list
        // written as null reads back as null.
        this.reason = in.createTypedArrayList(YQReasonBean.CREATOR);
    }

    public List<YQReasonBean> getReason() {
        return reason;
    }

    public void setReason(List<YQReasonBean> reason) {
        this.reason = reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a length followed by each element's own parcel data, which the constructor
        // reverses.
        dest.writeTypedList(this.reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class YQReasonBean implements Parcelable {
        public static final Creator<YQReasonBean> CREATOR = new Creator<YQReasonBean>() {
            @Override
            public YQReasonBean createFromParcel(Parcel source) {
                return new YQReasonBean(source);
            }

            @Override
            public YQReasonBean[] newArray(int size) {
                return new YQReasonBean[size];
            }
        };
        private int id;
        private String title;
        //类型 1.错别字 2.错误答案 3.不在目标 4.其他
        private int type;
        /**
         * Parceled as a single byte, 1 for true and 0 for false.
         */
        private boolean select;

        public YQReasonBean() {
        }

        /**
         * The read order must match writeToParcel below, or ids, titles and types get mixed up.
         */
        protected YQReasonBean(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.type = in.readInt();
            // Any non-zero byte reads as true, which matches the 1 or 0 written for select.
            this.select = in.readByte() != 0;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeInt(type);
            dest.writeByte(select ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
