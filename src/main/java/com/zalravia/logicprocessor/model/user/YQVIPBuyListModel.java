/*
 * Holds the parsed vip/buy_list reply: Gson fills the outer list with one ListBean per purchase,
 * matching the snake_case JSON keys through SerializedName, and callers read each entry through
 * plain getters.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of vip/buy_list: the user's VIP purchases (type 1 bought, other types refunded).
 */
public class YQVIPBuyListModel {
    /**
     * Stays null when the reply has no list key, because Gson leaves absent fields unset, so
     * callers must check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so Gson can build it without an outer instance.
     */
    public static class ListBean {
        @SerializedName("goods_name")
        private String goodsName;
        /**
         * The price and the int codes below default to 0 when their keys are missing.
         */
        private int price;
        /**
         * Kept as the server's text; nothing here parses it.
         */
        @SerializedName("create_time")
        private String createTime;
        private int type;
        @SerializedName("goods_type")
        private int goodsType;
        @SerializedName("object_type")
        private int objectType;
        @SerializedName("is_renew")
        private boolean isRenew;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public int getObjectType() {
            return objectType;
        }

        public void setObjectType(int objectType) {
            this.objectType = objectType;
        }

        /**
         * The getter is named after the field rather than isRenew; the value is false when
         * is_renew is absent.
         */
        public boolean getIsRenew() {
            return isRenew;
        }

        public void setIsRenew(boolean isRenew) {
            this.isRenew = isRenew;
        }
    }
}
