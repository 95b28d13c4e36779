/*
 * Describes one contact or consultation channel read from JSON by Gson and passed on as a Parcel.
 * consultType decides the channel kind: each isXxx check compares it with one TYPE_ constant, so
 * at most one of them is true, and none for values outside those listed. frontBack and isRecommend
 * are stored as ints, with boolean checks and setters that map onto them. writeToParcel and the
 * Parcel constructor walk the fields in one fixed order, which must stay identical on both sides.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQContact implements Parcelable {
    /**
     * Tag values 101 to 107 can be stored in the tag field through setTag and are parcelled with
     * it; nothing in this class compares tag with them.
     */
    public static final int TAG_ONE = 101;
    public static final int TAG_TWO = 102;
    public static final int TAG_THREE = 103;
    public static final int TAG_FOUR = 104;
    public static final int TAG_FIVE = 105;
    public static final int TAG_SIX = 106;
    public static final int TAG_SEVEN = 107;

    /**
     * Possible consultType values; 1 to 7 are consecutive and the program-group kind uses 99, so a
     * new kind must not reuse any of these numbers.
     */
    public static final int TYPE_ON_LINE_SERVICE = 1;
    public static final int TYPE_PHONE_NUMBER = 2;
    public static final int TYPE_QQ_GROUP = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_WECHAT = 5;
    public static final int TYPE_WECHAT_PUBLIC = 6;
    public static final int TYPE_WECHAT_PROGRAM = 7;
    public static final int TYPE_WECHAT_PROGRAM_GROUP = 99;

    /**
     * Unlike the other fields this one is public, so it can be changed without setName; Gson maps
     * it from the "name" key.
     */
    public String name;

    /**
     * Has no SerializedName, so Gson maps it from a key spelled "wxNumbers"; it is also the only
     * field the one-argument constructor sets.
     */
    private String wxNumbers;

    private int tag;

    @SerializedName("contact_key")
    private String contactKey;

    @SerializedName("contact_value")
    private String contactValue;

    @SerializedName("qq_key")
    private String qqKey;

    @SerializedName("qq_key_android")
    private String qqKeyAndroid;

    @SerializedName("qq_key_validate")
    private String qqKeyValidate;

    @SerializedName("consult_type")
    private int consultType;

    @SerializedName("front_back")
    private int frontBack; // 0: none 1: pre 2:after

    @SerializedName("is_recommend")
    private int isRecommend; // 0: none 1:yes

    @SerializedName("hx_presale_service")
    private List<String> hxPreSaleService;

    private String param;

    private String wxKey;

    private String wxLink;

    @SerializedName("class_type")
    private int classType;

    public int getClassType() {
        return classType;
    }

    public int getConsultType() {
        return consultType;
    }

    public String getContactKey() {
        return contactKey;
    }

    public String getContactValue() {
        return contactValue;
    }

    public int getFrontBack() {
        return frontBack;
    }

    public List<String> getHxPreSaleService() {
        return hxPreSaleService;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getQqKeyAndroid() {
        return qqKeyAndroid;
    }

    public String getQqKeyValidate() {
        return qqKeyValidate;
    }

    public int getTag() {
        return tag;
    }

    public String getWxKey() {
        return wxKey;
    }

    public String getWxLink() {
        return wxLink;
    }

    public String getWxNumbers() {
        return wxNumbers;
    }

    /**
     * True only for the stored value 2; both 0 and 1 give false.
     */
    public boolean isFrontBackAfter() {
        return frontBack == 2;
    }

    public boolean isOnLineService() {
        return consultType == TYPE_ON_LINE_SERVICE;
    }

    public boolean isPhoneNumber() {
        return consultType == TYPE_PHONE_NUMBER;
    }

    public boolean isQQGroup() {
        return consultType == TYPE_QQ_GROUP;
    }

    /**
     * True only for 1; any other stored value, including unexpected ones from JSON, reads as
     * false.
     */
    public boolean isRecommend() {
        return isRecommend == 1;
    }

    public boolean isTeacherQQ() {
        return consultType == TYPE_QQ;
    }

    public boolean isTeacherWeChat() {
        return consultType == TYPE_WECHAT;
    }

    public boolean isWeChatPublicNumber() {
        return consultType == TYPE_WECHAT_PUBLIC;
    }

    public boolean isWeChatSmallProgram() {
        return consultType == TYPE_WECHAT_PROGRAM;
    }

    /**
     * Matches the out-of-sequence value 99, not 8.
     */
    public boolean isWxSmallProgramGroup() {
        return consultType == TYPE_WECHAT_PROGRAM_GROUP;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    public void setContactValue(String contactValue) {
        this.contactValue = contactValue;
    }

    public void setFrontBack(int frontBack) {
        this.frontBack = frontBack;
    }

    /**
     * Maps true to 2 and false to 1, so this setter can never put frontBack back to 0;
     * setFrontBack(0) is needed for that.
     */
    public void setFrontBackAfter(boolean afterFlag) {
        this.frontBack = afterFlag ? 2 : 1;
    }

    /**
     * Takes a boolean while getIsRecommend returns the raw int; true stores 1 and false stores 0.
     */
    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend ? 1 : 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public void setQqKeyAndroid(String qqKeyAndroid) {
        this.qqKeyAndroid = qqKeyAndroid;
    }

    public void setQqKeyValidate(String qqKeyValidate) {
        this.qqKeyValidate = qqKeyValidate;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setWxKey(String wxKey) {
        this.wxKey = wxKey;
    }

    public void setWxLink(String wxLink) {
        this.wxLink = wxLink;
    }

    public void setWxNumbers(String wxNumbers) {
        this.wxNumbers = wxNumbers;
    }

    public YQContact() {
    }

    /**
     * Every other field keeps its default of null or 0.
     */
    public YQContact(String wxNumbers) {
        this.wxNumbers = wxNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written here: tag, the five key and value strings, consultType, frontBack,
        // isRecommend, the service list, param, wxKey, wxLink, classType, then name. A new field
        // must be added at the same position in the Parcel constructor.
        dest.writeInt(this.tag);
        dest.writeString(this.contactKey);
        dest.writeString(this.contactValue);
        dest.writeString(this.qqKey);
        dest.writeString(this.qqKeyAndroid);
        dest.writeString(this.qqKeyValidate);
        dest.writeInt(this.consultType);
        dest.writeInt(this.frontBack);
        dest.writeInt(this.isRecommend);
        dest.writeStringList(this.hxPreSaleService);
        dest.writeString(this.param);
        dest.writeString(this.wxKey);
        dest.writeString(this.wxLink);
        dest.writeInt(this.classType);
        dest.writeString(this.name);
    }

    protected YQContact(Parcel in) {
        // Reads must mirror writeToParcel exactly; a missed or reordered read shifts every later
        // value, for example reading a string where an int was written.
        this.tag = in.readInt();
        this.contactKey = in.readString();
        this.contactValue = in.readString();
        this.qqKey = in.readString();
        this.qqKeyAndroid = in.readString();
        this.qqKeyValidate = in.readString();
        this.consultType = in.readInt();
        this.frontBack = in.readInt();
        this.isRecommend = in.readInt();
        // A null list written by writeStringList comes back as null here, not empty.
        this.hxPreSaleService = in.createStringArrayList();
        this.param = in.readString();
        this.wxKey = in.readString();
        this.wxLink = in.readString();
        this.classType = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<YQContact> CREATOR = new Parcelable.Creator<YQContact>() {
        @Override
        public YQContact createFromParcel(Parcel source) {
            return new YQContact(source);
        }

        @Override
        public YQContact[] newArray(int size) {
            return new YQContact[size];
        }
    };
}
