package com.zalravia.logicprocessor.model.privilege;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reply of vip/lists: every VIP card and the exam/test types each covers.
 */
public class YQVipListModel {
    private List<VipDetailBean> list;

    public void setList(List<VipDetailBean> list) {
        this.list = list;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public List<VipDetailBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * The first card covering examTestType (exam and test type joined), or null.
     */
    public VipDetailBean getVip(String examTestType) {
        for (VipDetailBean vip : getList()) {
            if (vip.getExamTestType() != null && Arrays.asList(vip.getExamTestType()).contains(examTestType)) {
                return vip;
            }
        }
        return null;
    }

    /**
     * The first card covering any of the given exam/test types, or null.
     */
    public VipDetailBean getVip(List<String> examTestTypes) {
        if (examTestTypes == null) {
            return null;
        }
        for (String examTestType : examTestTypes) {
            VipDetailBean vip = getVip(examTestType);
            if (vip != null) {
                return vip;
            }
        }
        return null;
    }

    public VipDetailBean getVipByVipId(int vipId) {
        for (VipDetailBean vip : getList()) {
            if (vip.getId() == vipId) {
                return vip;
            }
        }
        return null;
    }

    /**
     * The card at position, or null when there is none.
     */
    public VipDetailBean getVipByVipByPosition(int position) {
        if (position < 0 || position >= getList().size()) {
            return null;
        }
        return getList().get(position);
    }

    /**
     * Name of the card covering examTestType, or an empty string.
     */
    public String getVipName(String examTestType) {
        VipDetailBean vip = getVip(examTestType);
        return vip == null ? "" : vip.getName();
    }

    /**
     * Name of the first card, or an empty string when there is none.
     */
    public String getFirstIndexVipName() {
        VipDetailBean vip = getVipByVipByPosition(0);
        return vip == null ? "" : vip.getName();
    }
}
