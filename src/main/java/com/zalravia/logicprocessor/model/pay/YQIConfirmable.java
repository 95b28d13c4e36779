package com.zalravia.logicprocessor.model.pay;

import android.os.Parcelable;

import com.zalravia.logicprocessor.model.common.YQExtraInfo;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;

import java.util.List;

/**
 * Something the confirm-order page can sell: a course (with or without its agreement) or a
 * commodity. It gives the names, prices, discount rules and request keys of the order.
 */
public interface YQIConfirmable extends Parcelable {

    int getObjectId();

    int getObjectType();

    String getDisplayName();

    int getDisPlayPrice();

    int getDisPlayCurrentPrice();

    int getMaxCrystalPay();

    boolean getIsAllowPromotion();

    int getPromotionPrice();

    boolean isAllowVoucher();

    boolean isAllowProtocolPromotion();

    boolean isAllowProtocolVoucher();

    int getProtocolPromotionPrice();

    int getProtocolMaxCrystalPay();

    String getAssistant();

    void setAssistantCode(String code);

    List<YQExtraInfo> getCatelogs();

    YQSourceInfo getSourceInfo();

    boolean getHasAttachment();

    int getCollagePrice();

    boolean getHasCollage();

    String getJsonKeyObjectType();

    String getJsonKeyId();

    String getAddRequestApiHost();

    int getAgreeId();

    int getAgreeCourseId();

    boolean isDirectAgree();

    boolean isWrittenAgree();

    boolean isCountryWrittenAgree();

    boolean isWrittenInterviewAgree();

    boolean isInterviewAgree();
}
