/*
 * Holds one sellable item as it arrives from JSON through Gson's SerializedName mappings, and
 * carries it between Android components as a Parcelable. Integer prices are turned into
 * one-decimal amounts by dividing by 100. The sale status is worked out from server time against
 * the start and end sale times, and from the buy count against the seat number. Getters for list
 * and object fields replace a null field with an empty instance and keep it, so later calls and
 * writeToParcel see that same instance. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.zalravia.logicprocessor.model.commodity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.common.YQDiscountInfo;
import com.zalravia.logicprocessor.model.common.YQExtraInfo;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQStats;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class YQCommodity implements Parcelable {

    /**
     * These are the values returned by getSaleStatus; the _HAS_END values come only when an end
     * sale time is set.
     */
    public enum SaleStatus {
        // 未到开售时间
        BEFORE_SALE_TIME,
        // 在售-无结束售卖时间-不限制名额
        ON_SALE,
        // 在售-有结束售卖时间
        ON_SALE_HAS_END,
        // 在售但售罄
        SELL_OUT,
        // 在售但售罄-有结束售卖时间
        SELL_OUT_HAS_END,
        // 停售
        STOP_SALE
    }

    /**
     * Only this exact value of allowPromotion counts as allowed, so any other number reads as not
     * allowed.
     */
    private static final int ALLOW_PROMOTION = 1;

    private int id;
    private String name;
    @SerializedName("bg_url")
    private String bgUrl;
    private String desc;
    // 段位
    private List<String> segment;
    // 科目
    private List<String> course;
    // 考试
    private List<String> exam;
    @SerializedName("test_type")
    private List<String> testType;
    // 省份
    private List<String> province;
    private int type;
    // 商品描述内容
    private String content;
    /**
     * Full price as an integer; getRMBPrice divides it by 100 and rounds to one decimal, so 1999
     * becomes 20.0.
     */
    private int price;
    // 能量数值
    private int power;
    private int version;

    /**
     * Read from the is_live key; isCommodity() treats any positive value as true and zero or
     * negatives as false.
     */
    @SerializedName("is_live")
    private int isCommodity;

    @SerializedName("profile_url")
    private String profileUrl;
    // 名额
    @SerializedName("seat_number")
    private int seatNumber;

    /**
     * Price actually charged; isFree, getMaxCrystalsPay and the discount amount are all based on
     * it.
     */
    @SerializedName("current_price")
    private int currentPrice;

    @SerializedName("has_attachment")
    private int hasAttachment;

    @SerializedName("max_crystals_pay")
    private int maxCrystalsPay;

    /**
     * getSaleStatus compares this with TimeUtils server time in seconds, so both sale times are
     * taken as seconds.
     */
    @SerializedName("start_sale_time")
    private long startSaleTime;

    /**
     * Zero means the sale has no end.
     */
    @SerializedName("end_sale_time")
    private long endSaleTime;

    private List<YQReward> rewards;

    private YQStats stats;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("discount_info")
    private YQDiscountInfo discountInfo;

    private List<YQContact> contacts;

    @SerializedName("extra_info")
    private List<YQExtraInfo> extraInfo;

    @SerializedName("allow_promotion")
    private int allowPromotion;

    /**
     * Reads fields in the same order and with the same types that writeToParcel writes them. A
     * field added in one place but not at the same position in the other shifts every later read
     * onto the wrong bytes. The three YQ lists start as empty ArrayLists that readList then fills.
     */
    protected YQCommodity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        bgUrl = in.readString();
        desc = in.readString();
        segment = in.createStringArrayList();
        course = in.createStringArrayList();
        exam = in.createStringArrayList();
        testType = in.createStringArrayList();
        province = in.createStringArrayList();
        type = in.readInt();
        content = in.readString();
        price = in.readInt();
        power = in.readInt();
        version = in.readInt();
        isCommodity = in.readInt();
        profileUrl = in.readString();
        seatNumber = in.readInt();
        currentPrice = in.readInt();
        hasAttachment = in.readInt();
        maxCrystalsPay =  in.readInt();
        startSaleTime =  in.readLong();
        endSaleTime =  in.readLong();
        rewards = new ArrayList<>();
        in.readList(rewards, YQReward.class.getClassLoader());
        stats =  in.readParcelable(YQStats.class.getClassLoader());
        updateTime = in.readLong();
        discountInfo = in.readParcelable(YQDiscountInfo.class.getClassLoader());
        contacts = new ArrayList<>();
        in.readList(contacts, YQContact.class.getClassLoader());
        extraInfo = new ArrayList<>();
        in.readList(extraInfo, YQExtraInfo.class.getClassLoader());
        allowPromotion = in.readInt();
    }

    /**
     * Converts both ints through their decimal strings to BigDecimal and divides to one decimal
     * place, rounding halves up. For example, 12345 / 100 is 123.45, which becomes 123.5, and 1234
     * / 100 gives 12.3. A zero denominator returns 0 instead of throwing ArithmeticException.
     */
    private double divide(int numerator, int denominator) {
        if (denominator == 0) {
            return 0;
        }

        BigDecimal a = new BigDecimal(Integer.toString(numerator));
        BigDecimal b = new BigDecimal(Integer.toString(denominator));
        return a.divide(b, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * With limited seats, sold out once the buy count reaches the seat count. getSaleStatus only
     * asks this when an end sale time is set.
     */
    private boolean isSaleOut() {
        // A seat number of 0 makes this false whatever the buy count. getStats supplies a new
        // YQStats when none was parsed, so this never reads from null.
        return isSeatLimited() && getStats().getBuyCount() >= getSeatNumber();
    }

    public int getAllowPromotion() {
        return allowPromotion;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this commodity. A null field is
     * replaced by a new empty list that is kept, as in the other list getters.
     */
    public List<YQContact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        return contacts;
    }

    public String getContent() {
        return content;
    }

    public List<String> getCourse() {
        if (course == null) {
            course = new ArrayList<>();
        }

        return course;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public double getCurrentRMBPrice() {
        return getRMBPrice(getCurrentPrice());
    }

    public String getDesc() {
        return desc;
    }

    public YQDiscountInfo getDiscountInfo() {
        if (discountInfo == null) {
            discountInfo = new YQDiscountInfo();
        }

        return discountInfo;
    }

    /**
     * Takes the difference between full and current price and converts it like the other prices. A
     * price of 2000 and a current price of 1500 give 500, which becomes 5.0. A current price above
     * the full price gives a negative amount.
     */
    public double getDiscountRMBPrice() {
        int discountPrice = getPrice() - getCurrentPrice();
        return getRMBPrice(discountPrice);
    }

    public long getEndSaleTime() {
        return endSaleTime;
    }

    public List<String> getExam() {
        if (exam == null) {
            exam = new ArrayList<>();
        }

        return exam;
    }

    public List<YQExtraInfo> getExtraInfo() {
        if (extraInfo == null) {
            extraInfo = new ArrayList<>();
        }

        return extraInfo;
    }

    public int getId() {
        return id;
    }

    /**
     * Caps the crystal amount at the current price: a limit of 500 on a current price of 300
     * returns 300, and equal values return the current price.
     */
    public int getMaxCrystalsPay() {
        // 水晶能抵扣的最大金额大于价格, 取价格
        if (maxCrystalsPay < getCurrentPrice()) {
            return maxCrystalsPay;
        } else {
            return getCurrentPrice();
        }
    }

    public String getName() {
        return name;
    }

    public int getPower() {
        return power;
    }

    public int getPrice() {
        return price;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public List<String> getProvince() {
        if (province == null) {
            province = new ArrayList<>();
        }

        return province;
    }

    public double getRMBPrice() {
        return getRMBPrice(getPrice());
    }

    public List<YQReward> getRewards() {
        if (rewards == null) {
            rewards = new ArrayList<>();
        }

        return rewards;
    }

    /**
     * Copies each reward's description into a new list in the rewards' order; no rewards gives an
     * empty list.
     */
    public List<String> getRewardsDesc() {
        List<String> rewardList = new ArrayList<>(getRewards().size());

        for (YQReward reward : getRewards()) {
            rewardList.add(reward.getDesc());
        }

        return rewardList;
    }

    /**
     * Reads server time once, so every comparison uses the same instant. A time equal to the start
     * sale time is on sale, and a time equal to the end sale time still counts as on sale.
     */
    public SaleStatus getSaleStatus() {
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

        // 没有结束售卖时间则代表结束售卖时间无限大
        if (getEndSaleTime() == 0) {
            // Without an end time, seats are not checked, so this branch gives only
            // BEFORE_SALE_TIME or ON_SALE even when every seat is bought.
            if (currentTime < getStartSaleTime()) {
                return SaleStatus.BEFORE_SALE_TIME;
            } else {
                return SaleStatus.ON_SALE;
            }
        }

        // 当前时间小于开售时间：未到开售时间
        if (currentTime < getStartSaleTime()) {
            return SaleStatus.BEFORE_SALE_TIME;
        }

        // 当前时间大于停售时间：停售
        if (currentTime > getEndSaleTime()) {
            return SaleStatus.STOP_SALE;
        }

        // 能到这一步则在售时间段内
        // 判断是否卖完
        if (isSaleOut()) {
            return SaleStatus.SELL_OUT_HAS_END;
        } else {
            return SaleStatus.ON_SALE_HAS_END;
        }
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public List<String> getSegment() {
        if (segment == null) {
            segment = new ArrayList<>();
        }

        return segment;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    /**
     * Replaces a null stats with a new YQStats and keeps it, so callers can read counts without a
     * null check.
     */
    public YQStats getStats() {
        if (stats == null) {
            stats = new YQStats();
        }

        return stats;
    }

    public List<String> getTestType() {
        if (testType == null) {
            testType = new ArrayList<>();
        }

        return testType;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAllowPromotion() {
        return allowPromotion == ALLOW_PROMOTION;
    }

    public boolean isCommodity() {
        return isCommodity > 0;
    }

    public boolean isFree() {
        return getCurrentPrice() == 0;
    }

    /**
     * Only the value 1 counts as having an attachment.
     */
    public boolean isHasAttachment() {
        return hasAttachment == 1;
    }

    /**
     * A seat number of 0 means unlimited; any other value, negatives included, counts as limited.
     */
    public boolean isSeatLimited() {
        return getSeatNumber() != 0;
    }

    /**
     * Divides by 100 to one decimal, rounding halves up: 2550 gives 25.5, and 5 gives 0.1.
     */
    public double getRMBPrice(int price) {
        return divide(price, 100);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(bgUrl);
        dest.writeString(desc);
        dest.writeStringList(segment);
        dest.writeStringList(course);
        dest.writeStringList(exam);
        dest.writeStringList(testType);
        dest.writeStringList(province);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(price);
        dest.writeInt(power);
        dest.writeInt(version);
        dest.writeInt(isCommodity);
        dest.writeString(profileUrl);
        dest.writeInt(seatNumber);
        dest.writeInt(currentPrice);
        dest.writeInt(hasAttachment);
        dest.writeInt(maxCrystalsPay);
        dest.writeLong(startSaleTime);
        dest.writeLong(endSaleTime);
        // Fields are read directly here, not through the lazy getters, so a list still null is
        // written as null.
        dest.writeList(rewards);
        dest.writeParcelable(stats, flags);
        dest.writeLong(updateTime);
        dest.writeParcelable(discountInfo, flags);
        dest.writeList(contacts);
        dest.writeList(extraInfo);
        dest.writeInt(allowPromotion);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<YQCommodity> CREATOR = new Creator<YQCommodity>() {
        @Override
        public YQCommodity createFromParcel(Parcel in) {
            return new YQCommodity(in);
        }

        @Override
        public YQCommodity[] newArray(int size) {
            return new YQCommodity[size];
        }
    };
}
