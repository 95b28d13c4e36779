/*
 * Holds one sellable item as parsed from JSON through Gson's serialized names, carries it between
 * Android components as a Parcelable, and answers the Purchasable interface with its id, prices
 * and fixed constants. Prices are integers that AppSettings converts to RMB amounts for display.
 * Sale start and end times are compared with ServerClock's time divided by 1000. Together with the
 * seat count and the buy count from stats, those times decide which localized price, seat and time
 * text is shown, with a night variant picked from the NIGHT_MODE setting. The list and object
 * getters replace null fields with empty instances, so those getters never hand back null.
 */
package com.alsavik.questionbank.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;
import com.alsavik.questionbank.R;
import com.alsavik.questionbank.purchase.Purchasable;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class Commodity implements Parcelable, Purchasable{
	private int id;
	private String name;
	@SerializedName(value = "bg_url")
	private String bgUrl;
	private String desc;
	private List<String> segment;
	private List<String> course;
	private List<String> exam;
	@SerializedName(value = "test_type")
	private List<String> testType;
	private List<String> province;
	private int type;
	private String content;
	private int price;
	private int power;
	private int version;
	@SerializedName(value = "is_live")
	private int isCommodity;
	@SerializedName(value = "profile_url")
	private String profileUrl;
	/**
	 * Zero means no seat limit; any other value makes isSeatLimited() true and is compared with
	 * the buy count from stats.
	 */
	@SerializedName(value = "seat_number")
	private int seatNumber;
	/**
	 * Sale price in the same integer units as price; zero makes the item free, and it also caps
	 * getMaxCrystalsPay().
	 */
	@SerializedName(value = "current_price")
	private int currentPrice;
	/**
	 * Only the exact value 1 counts as having an attachment.
	 */
	@SerializedName(value = "has_attachment")
	private int hasAttachment;
	@SerializedName(value = "max_crystals_pay")
	private int maxCrystalsPay;
	/**
	 * Both sale times are compared with the server clock divided by 1000; an end time of 0 is
	 * treated as having no end.
	 */
	@SerializedName(value = "start_sale_time")
	private int startSaleTime;// 销售开始时间
	@SerializedName(value = "end_sale_time")
	private int endSaleTime;// 销售结束时间
	private List<Reward> rewards;
	private Stats stats;
	@SerializedName(value = "update_time")
	private int updateTime;
	@SerializedName(value = "discount_info")
	private DiscountInfo discountInfo;
	private List<Contact> contacts;
	@SerializedName(value = "extra_info")
	private List<ExtraInfo> extraInfo;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field in only one of the two methods misaligns every later read. Lists are read into fresh
	 * ArrayLists using each element class's loader.
	 */
	protected Commodity(Parcel in) {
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
		maxCrystalsPay = in.readInt();
		startSaleTime = in.readInt();
		endSaleTime = in.readInt();
		rewards = new ArrayList<Reward>();
		in.readList(rewards, Reward.class.getClassLoader());
		stats = in.readParcelable(Stats.class.getClassLoader());
		updateTime = in.readInt();
		discountInfo = in.readParcelable(DiscountInfo.class.getClassLoader());
		contacts = new ArrayList<Contact>();
		in.readList(contacts, Contact.class.getClassLoader());
		extraInfo = new ArrayList<ExtraInfo>();
		in.readList(extraInfo, ExtraInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must mirror the Parcel constructor field for field; stats and discountInfo are
	 * nested Parcelables written with the same flags.
	 */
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
		dest.writeInt(startSaleTime);
		dest.writeInt(endSaleTime);
		dest.writeList(rewards);
		dest.writeParcelable(stats, flags);
		dest.writeInt(updateTime);
		dest.writeParcelable(discountInfo, flags);
		dest.writeList(contacts);
		dest.writeList(extraInfo);
	}

	/**
	 * Android finds this static field by name when rebuilding instances from a Parcel; the work is
	 * delegated to CommodityCreator.
	 */
	public static final Parcelable.Creator<Commodity> CREATOR = new CommodityCreator();

	 public String getBgUrl() {
		return bgUrl;
	}

	/**
	 * Delegates to getExtraInfo(), so the Purchasable catalogue view is the same list object and
	 * is never null.
	 */
	@Override
	public List<ExtraInfo> getCatelogs() {
		return getExtraInfo();
	}

	public List<Contact> getContacts() {
		// Gson leaves keys missing from the JSON as null fields; the empty list is stored so
		// callers can iterate without checks, and later calls return that same list.
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		return contacts;
	}

	public String getContent() {
		return content;
	}

	public List<String> getCourse() {
		if (course == null) {
			course = new ArrayList<String>();
		}
		return course;
	}

	public int getCurrentPrice() {
		return currentPrice;
	}

	/**
	 * Converts the integer sale price for display; the conversion itself is done by AppSettings.
	 */
	public double getCurrentRMBPrice() {
		return AppSettings.getInstance().toRmbPrice(getCurrentPrice());
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public int getDisPlayCurrentPrice() {
		return getCurrentPrice();
	}

	@Override
	public int getDisPlayPrice() {
		return getPrice();
	}

	public DiscountInfo getDiscountInfo() {
		if (discountInfo == null) {
			discountInfo = new DiscountInfo();
		}
		return discountInfo;
	}

	/**
	 * Amount saved: price 1000 with currentPrice 800 converts 200; if currentPrice exceeds price
	 * the result is negative.
	 */
	public double getDiscountRMBPrice() {
		return AppSettings.getInstance().toRmbPrice(getPrice() - getCurrentPrice());
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	public int getEndSaleTime() {
		return endSaleTime;
	}

	public List<String> getExam() {
		if (exam == null) {
			exam = new ArrayList<String>();
		}
		return exam;
	}

	public List<ExtraInfo> getExtraInfo() {
		if (extraInfo == null) {
			extraInfo = new ArrayList<ExtraInfo>();
		}
		return extraInfo;
	}

	@Override
	public boolean getHasAttachment() {
		return isHasAttachment();
	}

	public int getId() {
		return id;
	}

	@Override
	public String getJsonKeyId() {
		return "good_id";
	}

	@Override
	public String getJsonKeyObjectType() {
		return "good_type";
	}

	@Override
	public int getMaxCrystalPay() {
		return getMaxCrystalsPay();
	}

	public int getMaxCrystalsPay() {
		// Caps the stored limit at the current price: maxCrystalsPay 500 with currentPrice 300
		// gives 300, while 200 with 300 gives 200.
		return maxCrystalsPay < getCurrentPrice() ? maxCrystalsPay
				: getCurrentPrice();
	}

	public String getName() {
		return name;
	}

	@Override
	public int getObjectId() {
		return id;
	}

	/**
	 * Constant object type reported to the purchase layer, the same for every Commodity.
	 */
	@Override
	public int getObjectType() {
		return 4;
	}

	public int getPower() {
		return power;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Builds the label in two stages: first either the free text or the RMB sale price, then
	 * sale-status texts that replace it.
	 */
	public String getPriceText(Context context) {
		String priceText = "";

		if (this.isFree()) {
			priceText = context.getString(R.string.item_free);
		} else {
			priceText = context.getString(R.string.item_gold_with_symbol,
					Double.toString(this.getCurrentRMBPrice()));
		}

		// An ended sale replaces any other text, and the sold-out check runs only when the sale
		// has not ended. For example, a clock value of 2000 seconds against an end time of 1500
		// gives the sale-end text. An end time of 0 skips this test.
		if (ServerClock.getInstance().getCurrentTime() / 1000 > this.getEndSaleTime() && this.getEndSaleTime() > 0) {
			priceText = context.getString(R.string.commodity_sale_end);
		} else if (this.isSeatLimited()
				&& this.getStats().getBuyCount() >= this.getSeatNumber()) {
			priceText = context.getString(R.string.commodity_sale_out);
		}
		return priceText;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public List<String> getProvince() {
		if (province == null) {
			province = new ArrayList<String>();
		}
		return province;
	}

	public double getRMBPrice() {
		return AppSettings.getInstance().toRmbPrice(getPrice());
	}

	public List<Reward> getRewards() {
		if (rewards == null) {
			rewards = new ArrayList<Reward>();
		}
		return rewards;
	}

	public List<String> getRewardsDesc() {
		// Copies each reward's description in reward order; a null or empty reward list yields an
		// empty result because getRewards() substitutes an empty list.
		List<String> desc = new ArrayList<String>(getRewards().size());
		for (Reward r : getRewards()) {
			desc.add(r.getDesc());
		}
		return desc;
	}
	
	public int getSeatNumber() {
		return seatNumber;
	}

	/**
	 * Chooses among four texts. Before the sale starts, a limited item shows its seat count and an
	 * unlimited one its buy count. Once the sale has started, a limited item shows its buy count
	 * against its seat count, and an unlimited one shows the plain seat-number text.
	 */
	public Spanned getSeatText(Context context) {
		Spanned seatText;

		// Server time scaled to the same units as the stored sale times.
		long curTime = ServerClock.getInstance().getCurrentTime() / 1000;
		// Night mode only switches which string resource is used, not the arguments passed to it.
		boolean nightMode = AppSettings.getInstance().getBoolean("NIGHT_MODE", false);
		if (this.getStartSaleTime() > curTime) {
			if (this.isSeatLimited()) {
				seatText = TextFormatter.toSpanned(context.getString(
						nightMode ? R.string.soon_deadline_night
								: R.string.soon_deadline,
						this.getSeatNumber()));
			} else {
				seatText = TextFormatter.toSpanned(context.getString(
						nightMode ? R.string.seatnumber_night : R.string.seatnumber,
						this.getStats().getBuyCount()));
			}
		} else if (this.isSeatLimited()) {
			seatText = TextFormatter.toSpanned(context
					.getString(
							nightMode ? R.string.commodity_left_seats_with_number_night
									: R.string.commodity_left_seats_with_number,
							this.getStats().getBuyCount(),
							this.getSeatNumber()));
		} else {
			seatText = TextFormatter.toSpanned(context.getString(
					nightMode ? R.string.seatnumber_night
							: R.string.seatnumber, this.getStats()
							.getBuyCount(), this.getSeatNumber()));
		}

		return seatText;
	}

	public List<String> getSegment() {
		if (segment == null) {
			segment = new ArrayList<String>();
		}
		return segment;
	}

	public int getStartSaleTime() {
		return startSaleTime;
	}

	public Stats getStats() {
		if (stats == null) {
			stats = new Stats();
		}
		return stats;
	}

	 public List<String> getTestType() {
		if (testType == null) {
			testType = new ArrayList<String>();
		}
		return testType;
	}

	/**
	 * Before the sale starts, shows the formatted release time. Afterwards it shows a countdown
	 * for seat-limited items still on sale, an open-ended text for unlimited items or for an end
	 * time of 0, and an ended text otherwise.
	 */
	public Spanned getTimeText(Context context) {
		Spanned timeText = null;
		boolean nightMode = AppSettings.getInstance().getBoolean("NIGHT_MODE", false);
		long curTime = ServerClock.getInstance().getCurrentTime() / 1000;

		if (this.getStartSaleTime() > curTime) {
			// The start time is formatted by ServerClock with a month-day-hour pattern before
			// being inserted into the resource string.
			String release = ServerClock.getInstance().formatTime(getStartSaleTime(),
					"MM月dd日HH时");
			if (nightMode) {
				timeText = TextFormatter.toSpanned(context.getString(
						R.string.promotion_valid_time_fmt_night, release));
			} else {
				timeText = TextFormatter.toSpanned(context.getString(
						R.string.promotion_valid_time_fmt, release));
			}
		} else {
			if (curTime < this.getEndSaleTime()) {
				if (this.isSeatLimited()) {
					AppSettings.getInstance();
					long endTime = this.getEndSaleTime();

					// Remaining seconds are measured from a fresh clock reading rather than from
					// curTime.
					long temp = endTime
							- ServerClock.getInstance().getCurrentTime() / 1000;
					boolean nightmode = AppSettings.getInstance().getBoolean(
							"NIGHT_MODE", false);
					// Beyond one day, shows days and whole hours: 90000 seconds gives day 1 and a
					// remainder of 3600, so hour 1.
					if (temp > 24 * 60 * 60) {
						long day = temp / (60 * 60 * 24);
						long time = temp % (60 * 60 * 24);
						long hour = time / (60 * 60);
						timeText = TextFormatter.toSpanned(context
								.getString(nightmode ? R.string.promotion_time_day_fmt_night
										: R.string.promotion_time_day_fmt,
										day, hour));
					} else if (temp > 60 * 60) {
						// Between one hour and one day, shows hours and minutes: 7380 seconds
						// gives hour 2 and a remainder of 180, so min 3.
						long hour = temp / (60 * 60);
						long time = temp % (60 * 60);
						long min = time / 60;

						timeText = TextFormatter
								.toSpanned(context
										.getString(
												nightmode ? R.string.promotion_time_hour_fmt_night
														: R.string.promotion_time_hour_fmt,
												hour, min));
					} else {
						// At one hour or less, sec holds temp divided by 60: 1800 gives 30, and
						// anything under 60 gives 0.
						long sec = temp / 60;
						timeText = TextFormatter
								.toSpanned(context
										.getString(
												nightmode ? R.string.promotion_time_minute_fmt_night
														: R.string.promotion_time_minute_fmt,
												sec));
					}
				} else {
					timeText = TextFormatter.toSpanned(context
							.getString(R.string.valid_time_till_purchased));
				}
			} else if (this.getEndSaleTime() == 0) {
				// Reached once the sale has started, the clock is not before endSaleTime and
				// endSaleTime is 0, meaning no end is set.
				timeText = TextFormatter.toSpanned(context
						.getString(R.string.valid_time_till_purchased));
			}else {
				// Remaining case: the end time is set and has passed.
				timeText = TextFormatter.toSpanned(context
						.getString(R.string.commodity_time_sale_end));
			}
		}

		return timeText;
	}

	public int getType() {
		return type;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public int getVersion() {
		return version;
	}

	public boolean isCommodity() {
		return isCommodity > 0;
	}

	public boolean isFree() {
		return getCurrentPrice() == 0;
	}

	public boolean isHasAttachment() {
		return hasAttachment == 1;
	}

	
	/**
	 * Any nonzero seat number, including a negative one, counts as limited.
	 */
	public boolean isSeatLimited() {
		return (this.getSeatNumber() != 0);
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public void setCommodity(int isCommodity) {
		this.isCommodity = isCommodity;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourse(List<String> course) {
		this.course = course;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDiscountInfo(DiscountInfo discountInfo) {
		this.discountInfo = discountInfo;
	}

	public void setEndSaleTime(int endSaleTime) {
		this.endSaleTime = endSaleTime;
	}

	public void setExam(List<String> exam) {
		this.exam = exam;
	}

	public void setExtraInfo(List<ExtraInfo> extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setHasAttachment(int hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxCrystalsPay(int maxCrystalsPay) {
		this.maxCrystalsPay = maxCrystalsPay;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public void setProvince(List<String> province) {
		this.province = province;
	}

	public void setRewards(List<Reward> rewards) {
		this.rewards = rewards;
	}

	public void setSeatNumber(int seatNumber) {
		this.seatNumber = seatNumber;
	}

	public void setSegment(List<String> segment) {
		this.segment = segment;
	}

	public void setStartSaleTime(int startSaleTime) {
		this.startSaleTime = startSaleTime;
	}

	public void setStats(Stats stats) {
		this.stats = stats;
	}

	public void setTestType(List<String> testType) {
		this.testType = testType;
	}

	 public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Fixed request code handed to the purchase layer, the same for every Commodity.
	 */
	@Override
	public int getAddRequestCode() {
		return 223;
	}
}
