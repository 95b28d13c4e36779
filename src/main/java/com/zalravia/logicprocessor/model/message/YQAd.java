/*
 * Holds one advertisement or message entry. Gson fills it from JSON using the serialized field
 * names, and Android components pass it between them as a Parcelable. Most members are plain
 * getters and setters, but a few accessors derive values. Content and link never return null, the
 * object holder is created on first read, and the jump-type checks compare the jump_type string.
 * The corner-mark title may be replaced by a number from UserSession. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel carries no field names.
 */
package com.zalravia.logicprocessor.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;

public class YQAd implements Parcelable {
    public static final String TARGET_COURSE_MAIN = "course_main";
    public static final String TARGET_COURSE_NEW = "course_new";
    private int id;
    @SerializedName("version")
    private int version;
    private String title;
    private String content;
    @SerializedName("bg_url")
    private String bgUrl;
    private String target;
    private String link;
    private String device;
    private YQObjectInAd object;
    private boolean isRead;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    /**
     * isMiniProgram, isQQGroup and isWeChatNumber compare this with the literals "mini_program",
     * "qq_group" and "wx_number"; any other value, or null, makes all three false.
     */
    @SerializedName("jump_type")
    private String jumpType; //qq_group mini_program wx_number
    @SerializedName("jump_obj")
    private String jumpObj;
    @SerializedName("jump_param")
    private String jumpParam;//跳转参数
    @SerializedName("qq_group_number")
    private String qqGroupNumber;
    @SerializedName("qq_group_validate")
    private String qqGroupValidate;
    @SerializedName("qq_group_android_key")
    private String qqGroupAndroidKey;
    /**
     * Both list models sort by this in descending order, so an ad with priority 9 comes before one
     * with priority 5.
     */
    private long priority;   //广告优先级,值越大优先级越高
    @SerializedName("wx_number")
    private String wxNumber;

    @SerializedName("corner_mark_title")
    private String cornerMarkTitle;

    /**
     * Starts true for every instance built through the no-argument or the wxNumber constructor;
     * only the (id, version) constructor clears it, and the parcel carries it as one byte.
     */
    private boolean isAd = true;

    // -1 没有角标
    // 1 数字角标
    @SerializedName("corner_mark_type")
    private int cornerMarkType = -1;

    /**
     * setNewComerSource reads this, so it must already hold its value when that setter is called.
     */
    @SerializedName("is_novice")
    private int isNovice;

    //新用户来源
    private int newComerSource;

    /**
     * Leaves every other field at its default, so isAd is true and cornerMarkType is -1.
     */
    public YQAd(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getContent() {
        // Returns an empty string in place of null so callers can use the text directly.
        return content == null ? "" : content;
    }

    public String getCornerMarkTitle() {
        // For type 1 with a non-empty title, the title goes to UserSession's getDaysSince and that
        // number is returned as text; otherwise the stored title comes back, or an empty string
        // when it is null or empty.
        if (getCornerMarkType() == 1 && !TextUtils.isEmpty(cornerMarkTitle)) {
            return String.valueOf(UserSession.getInstance().getDaysSince(cornerMarkTitle));
        }
        return TextUtils.isEmpty(cornerMarkTitle) ? "" : cornerMarkTitle;
    }

    public int getCornerMarkType() {
        return cornerMarkType;
    }

    public String getDevice() {
        return device;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getIsNovice() {
        return isNovice;
    }

    public String getJumpObj() {
        return jumpObj;
    }

    public String getJumpParam() {
        return jumpParam;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public int getNewComerSource() {
        return newComerSource;
    }

    public YQObjectInAd getObject() {
        // Creates and stores an empty holder on the first call, so callers never see null even
        // when neither the JSON nor the parcel had an object.
        if (object == null) {
            object = new YQObjectInAd();
        }
        return object;
    }

    public long getPriority() {
        return priority;
    }

    public String getQqGroupAndroidKey() {
        return qqGroupAndroidKey;
    }

    public String getQqGroupNumber() {
        return qqGroupNumber;
    }

    public String getQqGroupValidate() {
        return qqGroupValidate;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isMiniProgram() {
        // The empty check keeps equals from being called on a null jumpType.
        return !TextUtils.isEmpty(jumpType) && jumpType.equals("mini_program");
    }

    public boolean isQQGroup() {
        return !TextUtils.isEmpty(jumpType) && jumpType.equals("qq_group");
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isWeChatNumber() {
        return !TextUtils.isEmpty(jumpType) && jumpType.equals("wx_number");
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCornerMarkTitle(String cornerMarkTitle) {
        this.cornerMarkTitle = cornerMarkTitle;
    }

    public void setCornerMarkType(int cornerMarkType) {
        this.cornerMarkType = cornerMarkType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNovice(int isNovice) {
        this.isNovice = isNovice;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNewComerSource(int newComerSource) {
        // Stores -1 first and keeps the given value only when isNovice is 1; with isNovice 0, a
        // call with 5 leaves -1.
        this.newComerSource = -1;
        //只有新用户广告才记录新用户来源
        if (this.isNovice == 1) {
            this.newComerSource = newComerSource;
        }
    }

    public void setObject(YQObjectInAd object) {
        this.object = object;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setQqGroupAndroidKey(String qqGroupAndroidKey) {
        this.qqGroupAndroidKey = qqGroupAndroidKey;
    }

    public void setQqGroupNumber(String qqGroupNumber) {
        this.qqGroupNumber = qqGroupNumber;
    }

    public void setQqGroupValidate(String qqGroupValidate) {
        this.qqGroupValidate = qqGroupValidate;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these writes back one by one in this exact order, so adding
        // or moving a field here needs the same change there, or later fields are read from the
        // wrong bytes. Booleans are written as a single byte, 1 for true.
        dest.writeInt(this.id);
        dest.writeInt(this.version);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.bgUrl);
        dest.writeString(this.target);
        dest.writeString(this.link);
        dest.writeString(this.device);
        dest.writeParcelable(this.object, flags);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.jumpType);
        dest.writeString(this.jumpObj);
        dest.writeString(this.jumpParam);
        dest.writeString(this.qqGroupNumber);
        dest.writeString(this.qqGroupValidate);
        dest.writeString(this.qqGroupAndroidKey);
        dest.writeLong(this.priority);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cornerMarkType);
        dest.writeString(this.cornerMarkTitle);
        dest.writeInt(this.isNovice);
        dest.writeInt(this.newComerSource);
    }

    /**
     * Gson uses a no-argument constructor when one exists, so the field initializers run and
     * fields missing from the JSON keep isAd true and cornerMarkType -1.
     */
    public YQAd() {
    }

    /**
     * Builds an entry that is not an ad: only id and version are set, and isAd becomes false.
     */
    public YQAd(int id, int version) {
        this.id = id;
        this.version = version;
        this.isAd = false;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any non-zero byte means
     * true.
     */
    public YQAd(Parcel in) {
        this.id = in.readInt();
        this.version = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.bgUrl = in.readString();
        this.target = in.readString();
        this.link = in.readString();
        this.device = in.readString();
        // YQObjectInAd's class loader lets the nested parcelable be resolved; a null object
        // written out comes back null, and getObject later replaces it.
        this.object = in.readParcelable(YQObjectInAd.class.getClassLoader());
        this.isRead = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.jumpType = in.readString();
        this.jumpObj = in.readString();
        this.jumpParam = in.readString();
        this.qqGroupNumber = in.readString();
        this.qqGroupValidate = in.readString();
        this.qqGroupAndroidKey = in.readString();
        this.priority = in.readLong();
        this.isAd = in.readByte() != 0;
        this.cornerMarkType = in.readInt();
        this.cornerMarkTitle = in.readString();
        this.isNovice = in.readInt();
        this.newComerSource = in.readInt();
    }

    /**
     * Lets Android rebuild single instances and arrays from a parcel, for example when
     * createTypedArrayList reads a list of ads.
     */
    public static final Creator<YQAd> CREATOR = new Creator<YQAd>() {
        @Override
        public YQAd createFromParcel(Parcel source) {
            return new YQAd(source);
        }

        @Override
        public YQAd[] newArray(int size) {
            return new YQAd[size];
        }
    };
}
