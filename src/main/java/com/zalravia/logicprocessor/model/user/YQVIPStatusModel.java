package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of user/get_vip: the user's VIP cards. A card covers the exam/test types listed in examTestType (exam and test type joined) and is valid until endTime (server seconds). Statuses: 0 never opened, 1 valid, 2 expired.
 */
public class YQVIPStatusModel {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_VALID = 1;
    public static final int STATUS_EXPIRED = 2;

    @SerializedName("vip")
    private List<VIPBean> vipList;

    public void setVipList(List<VIPBean> vipList) {
        this.vipList = vipList;
    }

    private static final long DUE_REMIND_SECONDS = 7 * 24 * 3600L;

    private static long now() {
        return TimeUtils.getInstance().getServerTimeSeconds();
    }

    private static boolean covers(VIPBean vip, String examTestType) {
        if (vip.getExamTestType() == null || examTestType == null) {
            return false;
        }
        for (String type : vip.getExamTestType()) {
            if (examTestType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static String currentExamTestType() {
        return UserSession.getInstance().getExam() + UserSession.getInstance().getTestType();
    }

    /**
     * Every card of the user, never null.
     */
    public List<VIPBean> getVipList() {
        if (vipList == null) {
            vipList = new ArrayList<>();
        }
        return vipList;
    }

    /**
     * The cards still valid now, in list order.
     */
    public List<VIPBean> getValidVips() {
        List<VIPBean> valid = new ArrayList<>();
        for (VIPBean vip : getVipList()) {
            if (vip.isValid()) {
                valid.add(vip);
            }
        }
        return valid;
    }

    public boolean isHasValidVip() {
        return !getValidVips().isEmpty();
    }

    public boolean isVipValid() {
        return isHasValidVip();
    }

    /**
     * The card with the latest end time, valid or not; null when the user has none.
     */
    public VIPBean getVip() {
        VIPBean latest = null;
        for (VIPBean vip : getVipList()) {
            if (latest == null || vip.getEndTime() > latest.getEndTime()) {
                latest = vip;
            }
        }
        return latest;
    }

    /**
     * The valid card with the latest end time, or null.
     */
    public VIPBean getMaxEndTimeValidVip() {
        VIPBean latest = null;
        for (VIPBean vip : getValidVips()) {
            if (latest == null || vip.getEndTime() > latest.getEndTime()) {
                latest = vip;
            }
        }
        return latest;
    }

    public long getValidVipsMaxEndTime() {
        VIPBean latest = getMaxEndTimeValidVip();
        return latest == null ? 0 : latest.getEndTime();
    }

    public long getVipsMaxEndTime() {
        VIPBean latest = getVip();
        return latest == null ? 0 : latest.getEndTime();
    }

    /**
     * The card covering examTestType: a valid one with the latest end time if any, otherwise the
     * expired one with the latest end time. When the user has no such card an empty card (vid 0)
     * is returned.
     */
    public VIPBean getVip(String examTestType) {
        VIPBean found = null;
        for (VIPBean vip : getVipList()) {
            if (!covers(vip, examTestType)) {
                continue;
            }
            if (found == null
                    || (vip.isValid() && !found.isValid())
                    || (vip.isValid() == found.isValid() && vip.getEndTime() > found.getEndTime())) {
                found = vip;
            }
        }
        return found == null ? new VIPBean() : found;
    }

    public VIPBean getVipBeanByVipId(int vid) {
        for (VIPBean vip : getVipList()) {
            if (vip.getVid() == vid) {
                return vip;
            }
        }
        return null;
    }

    /**
     * The valid card with the latest end time among those covering any of the types, or an empty
     * card (vid 0) when there is none.
     */
    public VIPBean getContainsMaxEndTimeValidVip(List<String> examTestTypes) {
        VIPBean latest = null;
        if (examTestTypes == null) {
            return new VIPBean();
        }
        for (VIPBean vip : getValidVips()) {
            for (String examTestType : examTestTypes) {
                if (covers(vip, examTestType) && (latest == null || vip.getEndTime() > latest.getEndTime())) {
                    latest = vip;
                }
            }
        }
        return latest == null ? new VIPBean() : latest;
    }

    public boolean isContainsValidVip(List<String> examTestTypes) {
        return getContainsMaxEndTimeValidVip(examTestTypes).getVid() != 0;
    }

    /**
     * Status of the user's cards for examTestType.
     */
    public int getVipStatus(String examTestType) {
        VIPBean vip = getVip(examTestType);
        if (vip.getVid() == 0) {
            return STATUS_NONE;
        }
        return vip.isValid() ? STATUS_VALID : STATUS_EXPIRED;
    }

    /**
     * Status for the exam target chosen in UserSession.
     */
    public int getVipStatus() {
        return getVipStatus(currentExamTestType());
    }

    /**
     * Status of the user's own card with the same vid as bean.
     */
    public int getVipStatus(VIPBean bean) {
        if (bean == null) {
            return STATUS_NONE;
        }
        VIPBean own = getVipBeanByVipId(bean.getVid());
        if (own == null) {
            return STATUS_NONE;
        }
        return own.isValid() ? STATUS_VALID : STATUS_EXPIRED;
    }

    /**
     * Status shown on the Mine page for examTestType.
     */
    public int getVipStatusForMine(String examTestType) {
        return getVipStatus(examTestType);
    }

    /**
     * The card for the exam target chosen in UserSession, or null when the user has none.
     */
    public VIPBean getCurrentExamTestTypeVipBean() {
        VIPBean vip = getVip(currentExamTestType());
        return vip.getVid() == 0 ? null : vip;
    }

    /**
     * True when the card vid is valid and ends within seven days.
     */
    public boolean isShowDueView(int vid) {
        VIPBean vip = getVipBeanByVipId(vid);
        return vip != null && vip.isValid() && vip.getEndTime() - now() <= DUE_REMIND_SECONDS;
    }

    /**
     * Which reminder the Mine page shows for the current exam target's card: 1 when it ends
     * within seven days and the reminder was not shown today, 2 when it has expired and that
     * notice was never shown, -1 for none. The dialog records the showing under the same keys.
     */
    public int isShowDueDialog() {
        VIPBean vip = getCurrentExamTestTypeVipBean();
        if (vip == null) {
            return -1;
        }
        String userVip = String.valueOf(UserSession.getInstance().getId()) + vip.getVid();
        if (vip.isValid()) {
            if (vip.getEndTime() - now() > DUE_REMIND_SECONDS) {
                return -1;
            }
            long lastShow = UserPreferences.getInstance().getLong("PREFERENCE_VIP_DUE_DIALOG_LAST_SHOW_TIME" + userVip, 0L);
            return TimeUtils.getInstance().isSameDay(lastShow, now()) ? -1 : 1;
        }
        boolean shown = UserPreferences.getInstance().getBoolean("PREFERENCE_EXPIRED_VIP_DIALOG" + userVip, false);
        return shown ? -1 : 2;
    }

    public static class VIPBean implements Parcelable {
        private int vid;
        @SerializedName("vip_name")
        private String vipName;
        @SerializedName("end_time")
        private long endTime;
        @SerializedName("exam_test_type")
        private String[] examTestType;
        @SerializedName("is_sign")
        private int isSign;

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String[] getExamTestType() {
            return examTestType;
        }

        public void setExamTestType(String[] examTestType) {
            this.examTestType = examTestType;
        }

        public int getIsSign() {
            return isSign;
        }

        public void setIsSign(int isSign) {
            this.isSign = isSign;
        }

        /**
         * Valid while its end time is after the current server time.
         */
        public boolean isValid() {
            return endTime > TimeUtils.getInstance().getServerTimeSeconds();
        }

        public VIPBean() {
        }

        protected VIPBean(Parcel in) {
            this.vid = in.readInt();
            this.vipName = in.readString();
            this.endTime = in.readLong();
            this.examTestType = in.createStringArray();
            this.isSign = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.vid);
            dest.writeString(this.vipName);
            dest.writeLong(this.endTime);
            dest.writeStringArray(this.examTestType);
            dest.writeInt(this.isSign);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VIPBean> CREATOR = new Creator<VIPBean>() {
            @Override
            public VIPBean createFromParcel(Parcel source) {
                return new VIPBean(source);
            }

            @Override
            public VIPBean[] newArray(int size) {
                return new VIPBean[size];
            }
        };
    }
}
