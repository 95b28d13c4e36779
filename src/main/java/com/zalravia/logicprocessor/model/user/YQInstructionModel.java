/*
 * Wraps a single YQInstructions entry. It parcels that entry with writeParcelable and reads it
 * back using YQInstructions' class loader.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 使用指南
 */
public class YQInstructionModel implements Parcelable {

    /**
     * With no SerializedName, Gson reads this from the key "instructions".
     */
    private YQInstructions instructions;

    public YQInstructionModel() {
    }

    public YQInstructions getInstructions() {
        return instructions;
    }

    public void setInstructions(YQInstructions instructions) {
        this.instructions = instructions;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the data, and a null entry is written and
        // read back as null.
        dest.writeParcelable(this.instructions, flags);
    }

    protected YQInstructionModel(Parcel in) {
        // Passing YQInstructions' class loader lets readParcelable find the class named in the
        // Parcel.
        this.instructions = in.readParcelable(YQInstructions.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQInstructionModel> CREATOR = new Parcelable.Creator<YQInstructionModel>() {
        @Override
        public YQInstructionModel createFromParcel(Parcel source) {
            return new YQInstructionModel(source);
        }

        @Override
        public YQInstructionModel[] newArray(int size) {
            return new YQInstructionModel[size];
        }
    };
}
