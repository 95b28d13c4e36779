/*
 * Adapts a single commodity to the YQIConfirmable contract used in the pay flow. Name, id, prices,
 * crystal cap, promotion flag, catalog info and attachment flag are read live from the wrapped
 * commodity on each call. Every protocol, collage and agreement query gets a fixed default. Only
 * the wrapped commodity is parceled, so the Parcel constructor rebuilds the whole object from that
 * one value.
 */
package com.zalravia.logicprocessor.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.common.YQExtraInfo;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;

import java.util.List;

public class YQCommodityConfirmable implements YQIConfirmable, Parcelable {
  /**
   * Every delegating getter reads this object, and the constructor does not check it, so a null
   * commodity makes those getters throw NullPointerException.
   */
  private YQCommodity commodity;

  public YQCommodityConfirmable(YQCommodity commodity) {
    this.commodity = commodity;
  }

  public boolean getIsAllowPromotion() {
    return commodity.isAllowPromotion();
  }

  public YQSourceInfo getSourceInfo() {
    // No source info is carried for commodities, so callers always get null here.
    return null;
  }

  public List<YQExtraInfo> getCatelogs() {
    return commodity.getExtraInfo();
  }

  @Override public boolean isAllowProtocolPromotion() {
    return false;
  }

  @Override public boolean isAllowProtocolVoucher() {
    return false;
  }

  @Override public boolean isAllowVoucher() {
    return true;
  }

  @Override public int getProtocolPromotionPrice() {
    return 0;
  }

  @Override public int getProtocolMaxCrystalPay() {
    return 0;
  }

  /**
   * Always empty, because setAssistantCode below ignores its argument, so a code set by a caller
   * is never read back.
   */
  public String getAssistant() {
    return "";
  }

  @Override public int getPromotionPrice() {
    return 0;
  }

  public int getObjectId() {
    return commodity.getId();
  }

  /**
   * Fixed type code for commodities; the course adapter returns 1 instead.
   */
  public int getObjectType() {
    return 4;
  }

  public int getDisPlayPrice() {
    return commodity.getPrice();
  }

  public int getMaxCrystalPay() {
    return commodity.getMaxCrystalsPay();
  }

  public String getDisplayName() {
    return commodity.getName();
  }

  public int getDisPlayCurrentPrice() {
    return commodity.getCurrentPrice();
  }

  /**
   * Request body keys for this object are good_type for the type and good_id for the id.
   */
  public String getJsonKeyObjectType() {
    return "good_type";
  }

  @Override public String getJsonKeyId() {
    return "good_id";
  }

  @Override public void setAssistantCode(String code) {

  }

  public String getAddRequestApiHost() {
    return "user/buy";
  }

  @Override public int getAgreeCourseId() {
    return 0;
  }

  @Override public boolean isDirectAgree() {
    return false;
  }

  @Override public boolean isWrittenAgree() {
    return false;
  }

  @Override public boolean isCountryWrittenAgree() {
    return false;
  }

  @Override public boolean isWrittenInterviewAgree() {
    return false;
  }

  @Override public boolean isInterviewAgree() {
    return false;
  }

  @Override public int getAgreeId() {
    return 0;
  }

  public int getCollagePrice() {
    return 0;
  }

  public boolean getHasCollage() {
    return false;
  }

  @Override public boolean getHasAttachment() {
    return commodity.isHasAttachment();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Only the commodity is written, so the Parcel constructor must read exactly this one value
    // back, using YQCommodity's class loader.
    dest.writeParcelable(this.commodity, flags);
  }

  protected YQCommodityConfirmable(Parcel in) {
    this.commodity = in.readParcelable(YQCommodity.class.getClassLoader());
  }

  public static final Parcelable.Creator<YQCommodityConfirmable> CREATOR =
      new Parcelable.Creator<YQCommodityConfirmable>() {
        @Override public YQCommodityConfirmable createFromParcel(Parcel source) {
          return new YQCommodityConfirmable(source);
        }

        @Override public YQCommodityConfirmable[] newArray(int size) {
          return new YQCommodityConfirmable[size];
        }
      };
}
