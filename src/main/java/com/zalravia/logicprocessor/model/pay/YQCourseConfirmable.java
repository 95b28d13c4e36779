/*
 * Snapshots a course's pay details into flat fields for the YQIConfirmable contract, so later
 * reads never touch the course again. Three constructors choose the pricing: a plain purchase, a
 * group purchase that may replace the current price with the group price, and an agreement
 * purchase that prices the agreement alone or adds it to the course price. After construction,
 * only the setters for assistant code, display name and attachment flag change the snapshot.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types.
 */
package com.zalravia.logicprocessor.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.common.YQExtraInfo;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.YQCourse;

import java.util.List;

public class YQCourseConfirmable implements YQIConfirmable, Parcelable {
  /**
   * A constructor fills these fields once, and any field it does not set keeps Java's default of
   * 0, false or null, which the getters then return.
   */
  private int courseId;
  private String courseName;
  private List<YQExtraInfo> list;
  private boolean hasAttachment;
  private int maxCrystalsPay;
  private int price;
  private int currentPrice;
  private boolean isAllowPromotion;
  private int collagePrice;
  private int agreeId;
  private int agreeCourseId;
  private boolean hasCollage;
  /**
   * True only when the agreement constructor was given an agreeId argument of 0.
   */
  private boolean directAgree;
  private String assistantCode;
  private int promotionPrice;
  private YQSourceInfo sourceInfo;
  //协议体相关属性
  private boolean isWrittenAgree;
  private boolean isCountryWrittenAgree;
  private boolean isWrittenInterviewAgree;
  private boolean isInterviewAgree;
  //协议代金券相关属性
  private boolean isAllowProtocolVoucher;
  private boolean isAllowProtocolPromotion;
  private boolean isAllowVoucher;//课程是否可以使用代金券
  private int protocolPromotionPrice;
  private int protocolMaxCrystalsPay;

  /**
   * Plain purchase copies the course data as is, so the collage, agreement and protocol fields
   * keep their defaults.
   */
  public YQCourseConfirmable(YQCourse course, YQSourceInfo sourceInfo) {
    this.courseId = course.getCourseData().getId();
    this.courseName = course.getCourseData().getName();
    this.list = course.getCourseData().getExtraInfo();
    this.hasAttachment = course.getCourseData().getHasAttachment();
    this.maxCrystalsPay = course.getCourseData().getMaxCrystalsPay();
    this.price = course.getCourseData().getPrice();
    this.isAllowPromotion = course.getCourseData().isAllowPromotion();
    this.currentPrice = course.getCourseData().getCurrentPrice();
    this.assistantCode = course.getCourseData().getAssistantCode();
    this.promotionPrice = course.getCourseData().getPromotionPrice();
    this.isAllowVoucher = course.getCourseData().isAllowVoucher();
    this.sourceInfo = sourceInfo;
  }

  public YQCourseConfirmable(YQCourse course, boolean isCollage, YQSourceInfo sourceInfo) {
    this.courseId = course.getCourseData().getId();
    this.courseName = course.getCourseData().getName();
    this.list = course.getCourseData().getExtraInfo();
    this.hasAttachment = course.getCourseData().getHasAttachment();
    this.maxCrystalsPay = course.getCourseData().getMaxCrystalsPay();
    this.price = course.getCourseData().getPrice();
    this.isAllowPromotion = course.getCourseData().isAllowPromotion();
    this.isAllowVoucher = course.getCourseData().isAllowVoucher();
    // Group pricing applies only when it is requested and the course has group info. A group price
    // of 1990 makes both getCollagePrice and getDisPlayCurrentPrice return 1990, while
    // getDisPlayPrice keeps the list price. Otherwise collagePrice stays 0 and hasCollage stays
    // false.
    if (isCollage && course.getCourseData().getGroupInfo() != null) {
      this.collagePrice = course.getCourseData().getGroupInfo().getPrice();
      this.hasCollage = course.getCourseData().getGroupInfo().isCollageGoBuy();
      this.currentPrice = collagePrice;
    } else {
      this.currentPrice = course.getCourseData().getCurrentPrice();
    }
    this.promotionPrice = course.getCourseData().getPromotionPrice();
    this.assistantCode = course.getCourseData().getAssistantCode();
    this.sourceInfo = sourceInfo;
  }

  /**
   * The agreeId argument only chooses the pricing mode and sets directAgree; the stored agreeId is
   * read from the course's agreement data.
   */
  public YQCourseConfirmable(YQCourse course, int agreeId, YQSourceInfo sourceInfo) {
    this.courseId = course.getCourseData().getId();
    // The name starts as the agreement's name and is replaced by the course name below only when
    // agreeId is 0.
    this.courseName = course.getCourseData().getCourseProtocolData().getName();
    this.agreeId = course.getCourseData().getCourseProtocolData().getId();
    this.directAgree = agreeId == 0;
    this.agreeCourseId = course.getCourseData().getCourseProtocolData().getGiveAwayCourseId();
    this.isAllowProtocolVoucher = course.getCourseData().getCourseProtocolData().isAllowVoucher();
    this.isAllowProtocolPromotion =
        course.getCourseData().getCourseProtocolData().isAllowPromotion();
    this.protocolPromotionPrice = course.getCourseData().getCourseProtocolData().getPromotionPrice();
    this.protocolMaxCrystalsPay = course.getCourseData().getCourseProtocolData().getMaxCrystalsPay();
    this.isAllowVoucher = course.getCourseData().isAllowVoucher();

    // With agreeId 0 the agreement is priced on top of the course: a course price of 10000, a
    // current price of 8000 and an agreement price of 5000 give 15000 and 13000. With any other
    // value, both prices equal the agreement price alone.
    if (agreeId == 0) {
      this.courseName = course.getCourseData().getName();
      this.price =
          course.getCourseData().getPrice() + course.getCourseData().getCourseProtocolData().getPrice();
      this.currentPrice = course.getCourseData().getCurrentPrice()
          + course.getCourseData().getCourseProtocolData().getPrice();
    } else {
      this.price = course.getCourseData().getCourseProtocolData().getPrice();
      this.currentPrice = course.getCourseData().getCourseProtocolData().getPrice();
    }

    // Tests the field read from the agreement data, not the argument, so the type flags depend on
    // the agreement's id being non-zero. A type outside 0 to 3 leaves all four flags false.
    if (this.agreeId != 0) {
      this.isWrittenAgree = course.getCourseData().getCourseProtocolData().getType() == 0;
      this.isInterviewAgree = course.getCourseData().getCourseProtocolData().getType() == 1;
      this.isCountryWrittenAgree = course.getCourseData().getCourseProtocolData().getType() == 2;
      this.isWrittenInterviewAgree = course.getCourseData().getCourseProtocolData().getType() == 3;
    }
    this.list = course.getCourseData().getExtraInfo();
    this.hasAttachment = course.getCourseData().getHasAttachment();
    this.maxCrystalsPay = course.getCourseData().getMaxCrystalsPay();
    this.isAllowPromotion = course.getCourseData().isAllowPromotion();
    this.promotionPrice = course.getCourseData().getPromotionPrice();
    this.assistantCode = course.getCourseData().getAssistantCode();
    this.sourceInfo = sourceInfo;
  }

  @Override public String getAssistant() {
    return assistantCode;
  }

  /**
   * Overwrites the value copied from the course data, and this is the only way assistantCode
   * changes after construction.
   */
  @Override public void setAssistantCode(String code) {
    this.assistantCode = code;
  }

  @Override public List<YQExtraInfo> getCatelogs() {
    return list;
  }

  @Override public YQSourceInfo getSourceInfo() {
    return sourceInfo;
  }

  @Override public boolean isAllowProtocolPromotion() {
    return isAllowProtocolPromotion;
  }

  @Override public boolean isAllowProtocolVoucher() {
    return isAllowProtocolVoucher;
  }

  @Override public boolean isAllowVoucher() {
    return isAllowVoucher;
  }

  @Override public int getProtocolPromotionPrice() {
    return protocolPromotionPrice;
  }

  @Override public int getProtocolMaxCrystalPay() {
    return protocolMaxCrystalsPay;
  }

  @Override public int getPromotionPrice() {
    return promotionPrice;
  }

  public void setHasAttachment(boolean hasAttachment) {
    this.hasAttachment = hasAttachment;
  }

  public boolean getHasAttachment() {
    return hasAttachment;
  }

  public void setDisplayName(String displayName) {
    this.courseName = displayName;
  }

  public String getDisplayName() {
    return courseName;
  }

  public int getObjectId() {
    return courseId;
  }

  public boolean getIsAllowPromotion() {
    return isAllowPromotion;
  }

  public int getDisPlayPrice() {
    return price;
  }

  public int getDisPlayCurrentPrice() {
    return this.currentPrice;
  }

  /**
   * Fixed type code for courses; the commodity adapter returns 4.
   */
  public int getObjectType() {
    return 1;
  }

  public int getMaxCrystalPay() {
    return maxCrystalsPay;
  }

  /**
   * Courses send no object-type key, so null is returned here, whereas the commodity adapter
   * returns good_type.
   */
  public String getJsonKeyObjectType() {
    return null;
  }

  public String getJsonKeyId() {
    return "course_id";
  }

  public String getAddRequestApiHost() {
    return "user/add_course";
  }

  public int getCollagePrice() {
    return collagePrice;
  }

  public boolean getHasCollage() {
    return hasCollage;
  }

  @Override public int getAgreeId() {
    return agreeId;
  }

  @Override public int getAgreeCourseId() {
    return agreeCourseId;
  }

  @Override public boolean isDirectAgree() {
    return directAgree;
  }

  @Override public boolean isWrittenAgree() {
    return isWrittenAgree;
  }

  @Override public boolean isCountryWrittenAgree() {
    return isCountryWrittenAgree;
  }

  @Override public boolean isWrittenInterviewAgree() {
    return isWrittenInterviewAgree;
  }

  @Override public boolean isInterviewAgree() {
    return isInterviewAgree;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The order of writes is the wire format. Each field must be read back in the Parcel constructor
   * at the same position with the matching read call, and booleans travel as single bytes of 1 or
   * 0. A new field must be appended at the same place in both methods.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.courseId);
    dest.writeString(this.courseName);
    // Written as a typed list, so the Parcel constructor reads it back with YQExtraInfo.CREATOR.
    dest.writeTypedList(this.list);
    dest.writeByte(this.hasAttachment ? (byte) 1 : (byte) 0);
    dest.writeInt(this.maxCrystalsPay);
    dest.writeInt(this.price);
    dest.writeInt(this.currentPrice);
    dest.writeByte(this.isAllowPromotion ? (byte) 1 : (byte) 0);
    dest.writeInt(this.collagePrice);
    dest.writeInt(this.agreeId);
    dest.writeInt(this.agreeCourseId);
    dest.writeByte(this.hasCollage ? (byte) 1 : (byte) 0);
    dest.writeByte(this.directAgree ? (byte) 1 : (byte) 0);
    dest.writeString(this.assistantCode);
    dest.writeInt(this.promotionPrice);
    dest.writeByte(this.isWrittenAgree ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isCountryWrittenAgree ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isWrittenInterviewAgree ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isInterviewAgree ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.sourceInfo, flags);
    dest.writeByte(this.isAllowProtocolVoucher ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isAllowProtocolPromotion ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isAllowVoucher ? (byte) 1 : (byte) 0);
    dest.writeInt(this.protocolPromotionPrice);
    dest.writeInt(this.protocolMaxCrystalsPay);
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them, and any byte other than 0
   * reads as true.
   */
  protected YQCourseConfirmable(Parcel in) {
    this.courseId = in.readInt();
    this.courseName = in.readString();
    this.list = in.createTypedArrayList(YQExtraInfo.CREATOR);
    this.hasAttachment = in.readByte() != 0;
    this.maxCrystalsPay = in.readInt();
    this.price = in.readInt();
    this.currentPrice = in.readInt();
    this.isAllowPromotion = in.readByte() != 0;
    this.collagePrice = in.readInt();
    this.agreeId = in.readInt();
    this.agreeCourseId = in.readInt();
    this.hasCollage = in.readByte() != 0;
    this.directAgree = in.readByte() != 0;
    this.assistantCode = in.readString();
    this.promotionPrice = in.readInt();
    this.isWrittenAgree = in.readByte() != 0;
    this.isCountryWrittenAgree = in.readByte() != 0;
    this.isWrittenInterviewAgree = in.readByte() != 0;
    this.isInterviewAgree = in.readByte() != 0;
    // Source info is nested as a Parcelable, so it needs YQSourceInfo's class loader to be
    // recreated.
    this.sourceInfo = in.readParcelable(YQSourceInfo.class.getClassLoader());
    this.isAllowProtocolVoucher = in.readByte() != 0;
    this.isAllowProtocolPromotion = in.readByte() != 0;
    this.isAllowVoucher = in.readByte() != 0;
    this.protocolPromotionPrice = in.readInt();
    this.protocolMaxCrystalsPay = in.readInt();
  }

  public static final Parcelable.Creator<YQCourseConfirmable> CREATOR =
      new Parcelable.Creator<YQCourseConfirmable>() {
        @Override public YQCourseConfirmable createFromParcel(Parcel source) {
          return new YQCourseConfirmable(source);
        }

        @Override public YQCourseConfirmable[] newArray(int size) {
          return new YQCourseConfirmable[size];
        }
      };
}
