/*
 * Gson fills a list of SignBean entries from the sign key. Each entry carries its id, display
 * names, price, next deduction date and type, and annotations map the snake_case keys.
 */
package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of vip/sign_detail: the VIP automatic renewals the user signed.
 */
public class YQVipSignDetailModel {
    /**
     * Left null when the reply has no sign key; unlike the list replies that fall back to an empty
     * list, this getter returns the field as is.
     */
    private List<SignBean> sign;

    public List<SignBean> getSign() {
        return sign;
    }

    public void setSign(List<SignBean> sign) {
        this.sign = sign;
    }

    /**
     * Static, so it can be created without an enclosing instance.
     */
    public static class SignBean {
        private int id;
        @SerializedName("vip_name")
        private String vipName;
        @SerializedName("goods_name")
        private String goodsName;
        /**
         * Kept as a whole number; its unit is whatever the reply sends.
         */
        private int price;
        /**
         * Kept as the raw string from the reply; no date parsing happens here.
         */
        @SerializedName("next_deduction_date")
        private String nextDeductionDate;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getNextDeductionDate() {
            return nextDeductionDate;
        }

        public void setNextDeductionDate(String nextDeductionDate) {
            this.nextDeductionDate = nextDeductionDate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
