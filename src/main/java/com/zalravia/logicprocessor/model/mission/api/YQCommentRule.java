/*
 * Wraps a list of rules, each with an id, name, description, type and power, and makes both the
 * wrapper and each rule Parcelable. The outer class writes the list with writeTypedList and reads
 * it back through YQRule.CREATOR. Each element is therefore flattened by YQRule.writeToParcel and
 * rebuilt by YQRule's Parcel constructor.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class YQCommentRule implements Parcelable {

    private List<YQRule> rule;

    protected YQCommentRule(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        rule = in.createTypedArrayList(YQRule.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rule);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQCommentRule> CREATOR = new Creator<YQCommentRule>() {
        @Override
        public YQCommentRule createFromParcel(Parcel in) {
            return new YQCommentRule(in);
        }

        @Override
        public YQCommentRule[] newArray(int size) {
            return new YQCommentRule[size];
        }
    };

    @Getter
    @Setter
    public static class YQRule implements Parcelable {

        private int id;
        private String name;
        private String desc;
        private int type;
        private int power;

        public YQRule() {
        }

        protected YQRule(Parcel in) {
            id = in.readInt();
            name = in.readString();
            // type is read before desc, which differs from the field declaration order but matches
            // writeToParcel; reordering only one side would shift every later value.
            type = in.readInt();
            desc = in.readString();
            power = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeString(desc);
            dest.writeInt(power);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<YQRule> CREATOR = new Creator<YQRule>() {
            @Override
            public YQRule createFromParcel(Parcel in) {
                return new YQRule(in);
            }

            @Override
            public YQRule[] newArray(int size) {
                return new YQRule[size];
            }
        };
    }
}
