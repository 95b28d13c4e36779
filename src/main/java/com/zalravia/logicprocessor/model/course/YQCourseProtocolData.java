/*
 * Models an agreement product that Gson fills from snake_case JSON keys and that is passed between
 * Android components as a Parcelable. Prices, a crystal cap, a gifted course id and flags sit
 * beside three lists of profile images: plain URLs, per-province entries and deeplink entries. The
 * Parcel constructor and writeToParcel must read and write the fields in the same order and with
 * the same encodings, or every field after the first mismatch is read wrong.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Agreement (protocol) product offered with a course.
 */
public class YQCourseProtocolData implements Parcelable {
    private int id;
    private String name;
    @SerializedName("tab_name")
    private String tabName;
    private int type;
    private int price;
    @SerializedName("promotion_price")
    private int promotionPrice;
    @SerializedName("max_crystals_pay")
    private int maxCrystalsPay;
    @SerializedName("give_away_course_id")
    private int giveAwayCourseId;
    /**
     * This flag is kept as an int, as it comes in the JSON, unlike the two is_allow flags, which
     * are booleans. Callers compare it to a number rather than testing it as a flag.
     */
    @SerializedName("is_show_course")
    private int isShowCourse;
    @SerializedName("is_allow_promotion")
    private boolean allowPromotion;
    @SerializedName("is_allow_voucher")
    private boolean allowVoucher;
    @SerializedName("profile_urls")
    private List<String> profileUrls;
    @SerializedName("province_profile_urls")
    private List<YQProvinceProfileUrls> provinceProfileUrls;
    @SerializedName("deeplink_profile_urls")
    private List<YQCourseDetailsImgList> deeplinkProfileUrls;
    /**
     * selected is also carried through the parcel, so a choice marked on an object survives
     * passing it to another screen.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(int promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getMaxCrystalsPay() {
        return maxCrystalsPay;
    }

    public void setMaxCrystalsPay(int maxCrystalsPay) {
        this.maxCrystalsPay = maxCrystalsPay;
    }

    public int getGiveAwayCourseId() {
        return giveAwayCourseId;
    }

    public void setGiveAwayCourseId(int giveAwayCourseId) {
        this.giveAwayCourseId = giveAwayCourseId;
    }

    public int getIsShowCourse() {
        return isShowCourse;
    }

    public void setIsShowCourse(int isShowCourse) {
        this.isShowCourse = isShowCourse;
    }

    public boolean isAllowPromotion() {
        return allowPromotion;
    }

    public void setAllowPromotion(boolean allowPromotion) {
        this.allowPromotion = allowPromotion;
    }

    public boolean isAllowVoucher() {
        return allowVoucher;
    }

    public void setAllowVoucher(boolean allowVoucher) {
        this.allowVoucher = allowVoucher;
    }

    public List<String> getProfileUrls() {
        return profileUrls;
    }

    public void setProfileUrls(List<String> profileUrls) {
        this.profileUrls = profileUrls;
    }

    public List<YQProvinceProfileUrls> getProvinceProfileUrls() {
        return provinceProfileUrls;
    }

    public void setProvinceProfileUrls(List<YQProvinceProfileUrls> provinceProfileUrls) {
        this.provinceProfileUrls = provinceProfileUrls;
    }

    public List<YQCourseDetailsImgList> getDeeplinkProfileUrls() {
        return deeplinkProfileUrls;
    }

    public void setDeeplinkProfileUrls(List<YQCourseDetailsImgList> deeplinkProfileUrls) {
        this.deeplinkProfileUrls = deeplinkProfileUrls;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public YQCourseProtocolData() {
    }

    /**
     * Reads back in the exact order of writeToParcel. First come nine values (seven ints and two
     * strings), then two flag bytes, then three lists, then the selected byte.
     */
    protected YQCourseProtocolData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.tabName = in.readString();
        this.type = in.readInt();
        this.price = in.readInt();
        this.promotionPrice = in.readInt();
        this.maxCrystalsPay = in.readInt();
        this.giveAwayCourseId = in.readInt();
        this.isShowCourse = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        this.allowPromotion = in.readByte() != 0;
        this.allowVoucher = in.readByte() != 0;
        // A list written as null comes back as null, not empty, so readers must still check these
        // lists for null.
        this.profileUrls = in.createStringArrayList();
        // Each typed list is rebuilt with its element class's own CREATOR, so those classes must
        // also keep their own write and read order in step.
        this.provinceProfileUrls = in.createTypedArrayList(YQProvinceProfileUrls.CREATOR);
        this.deeplinkProfileUrls = in.createTypedArrayList(YQCourseDetailsImgList.CREATOR);
        this.selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tabName);
        dest.writeInt(this.type);
        dest.writeInt(this.price);
        dest.writeInt(this.promotionPrice);
        dest.writeInt(this.maxCrystalsPay);
        dest.writeInt(this.giveAwayCourseId);
        dest.writeInt(this.isShowCourse);
        // This write order is the layout the Parcel constructor expects. A new field must go at
        // the same position in both methods.
        dest.writeByte(this.allowPromotion ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowVoucher ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.profileUrls);
        dest.writeTypedList(this.provinceProfileUrls);
        dest.writeTypedList(this.deeplinkProfileUrls);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * 0 declares that the parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the class from a parcel.
     * newArray only allocates an array of nulls for the framework.
     */
    public static final Creator<YQCourseProtocolData> CREATOR = new Creator<YQCourseProtocolData>() {
        @Override
        public YQCourseProtocolData createFromParcel(Parcel source) {
            return new YQCourseProtocolData(source);
        }

        @Override
        public YQCourseProtocolData[] newArray(int size) {
            return new YQCourseProtocolData[size];
        }
    };
}
