/*
 * Describes one contact channel offered to the user, parsed by Gson and parceled between
 * components. consultType takes the small TYPE codes 1–7 or 99, and the is* methods each test it
 * against one of those constants. isRecommend and frontBack are int flags exposed as booleans. The
 * parcel order is scenesId, consultType, name, isRecommend, online, frontBack, otherInfo,
 * numberValue, tag. It differs from the declaration order, so edits must follow writeToParcel and
 * not the field list.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQNewContact implements Parcelable {

    /**
     * 联系方式的类型：
     * 101    表示在线客服    1
     * 102    表示电话号码    2
     * 103    表示QQ群        3
     * 104    表示QQ号        4
     * 105    微信号           5
     * 106    微信公众号       6
     * 107    微信小程序       7
     * 99     微信小程序群
     */

    public static final int TYPE_ON_LINE_SERVICE = 1;

    public static final int TYPE_PHONE_NUMBER = 2;

    public static final int TYPE_QQ_GROUP = 3;

    public static final int TYPE_QQ = 4;

    public static final int TYPE_WECHAT = 5;

    public static final int TYPE_WECHAT_PUBLIC = 6;

    public static final int TYPE_WECHAT_PROGRAM = 7;

    /**
     * The only type code outside 1–7. isWxSmallProgramGroup compares consultType with this value
     * directly.
     */
    public static final int TYPE_WECHAT_PROGRAM_GROUP = 99;

    /**
     * These hold the three-digit codes from the table, with 101–107 in the same order as TYPE
     * values 1–7. The predicates in this class compare consultType only with the TYPE constants,
     * never with these.
     */
    public static final int TAG_ONE = 101;
    public static final int TAG_TWO = 102;
    public static final int TAG_THREE = 103;
    public static final int TAG_FOUR = 104;
    public static final int TAG_FIVE = 105;
    public static final int TAG_SIX = 106;
    public static final int TAG_SEVEN = 107;

    @SerializedName("scenes_id")
    private int scenesId;
    @SerializedName("consult_type")
    private int consultType;
    private String name;
    @SerializedName("is_recommend")
    private int isRecommend;
    private int online;
    @SerializedName("other_info")
    private YQContact otherInfo;
    @SerializedName("number_value")
    private String numberValue;
    private int frontBack;
    /**
     * A plain int with no annotation, so Gson reads it from a "tag" key. It is parceled last.
     */
    private int tag;

    /**
     * Must read in the same order writeToParcel writes. frontBack comes before otherInfo here,
     * unlike the declaration order. Reading it after otherInfo would shift every later value.
     */
    protected YQNewContact(Parcel in) {
        scenesId = in.readInt();
        consultType = in.readInt();
        name = in.readString();
        isRecommend = in.readInt();
        online = in.readInt();
        frontBack = in.readInt();
        // YQContact's class loader resolves the stored class name. A null otherInfo comes back as
        // null.
        otherInfo = in.readParcelable(YQContact.class.getClassLoader());
        numberValue = in.readString();
        tag = in.readInt();
    }

    public int getConsultType() {
        return consultType;
    }

    public int getFrontBack() {
        return frontBack;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public String getName() {
        return name;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public int getOnline() {
        return online;
    }

    public YQContact getOtherInfo() {
        return otherInfo;
    }

    public int getScenesId() {
        return scenesId;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Only the value 2 counts as true; 0, 1 or any other number gives false.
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
     * Only 1 counts as recommended. For example, a server value of 2 reads as false.
     * setIsRecommend below stores only 1 or 0.
     */
    public boolean isRecommend() {
        return isRecommend == 1;
    }

    public boolean isTeacherQQ() {
        return consultType == TYPE_QQ;
    }

    /**
     * Gives the same result as isWx, since both compare consultType with TYPE_WECHAT (5).
     */
    public boolean isTeacherWeChat() {
        return consultType == TYPE_WECHAT;
    }

    public boolean isWeChatPublicNumber() {
        return consultType == TYPE_WECHAT_PUBLIC;
    }

    public boolean isWeChatSmallProgram() {
        return consultType == TYPE_WECHAT_PROGRAM;
    }

    public boolean isWx() {
        return consultType == TYPE_WECHAT;
    }
    public boolean isWxSmallProgramGroup() {
        return consultType == TYPE_WECHAT_PROGRAM_GROUP;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public void setFrontBack(int frontBack) {
        this.frontBack = frontBack;
    }

    /**
     * Takes a boolean but stores 1 or 0, matching the int that isRecommend() compares against 1.
     */
    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend ? 1 : 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberValue(String numberValue) {
        this.numberValue = numberValue;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setOtherInfo(YQContact otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setScenesId(int scenesId) {
        this.scenesId = scenesId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scenesId);
        dest.writeInt(consultType);
        dest.writeString(name);
        dest.writeInt(isRecommend);
        dest.writeInt(online);
        dest.writeInt(frontBack);
        dest.writeParcelable(otherInfo, flags);
        dest.writeString(numberValue);
        // Written last. The constructor reads tag last as well.
        dest.writeInt(tag);

    }

    public static final Creator<YQNewContact> CREATOR = new Creator<YQNewContact>() {
        @Override
        public YQNewContact createFromParcel(Parcel source) {
            return new YQNewContact(source);
        }

        @Override
        public YQNewContact[] newArray(int size) {
            return new YQNewContact[size];
        }
    };

}
