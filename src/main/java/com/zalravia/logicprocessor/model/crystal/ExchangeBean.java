package com.zalravia.logicprocessor.model.crystal;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item the user already exchanged with diamonds.
 */
public class ExchangeBean {
    @SerializedName("goods_id")
    private int goodsId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
