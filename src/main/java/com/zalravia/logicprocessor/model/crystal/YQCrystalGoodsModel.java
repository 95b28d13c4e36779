/*
 * Holds the store's goods response: limited and normal goods plus the exchanges already made,
 * filled only by Gson. initLimitStatus must run after the data is loaded to set each limited
 * item's status. Each item first gets a level-based status, then ended when it is out of stock,
 * then check when its id is among the exchanges; a later step overrides an earlier one. The goods
 * getters return a new empty list for a missing list, while status changes land on the shared
 * LimitGoods objects.
 */
package com.zalravia.logicprocessor.model.crystal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQCrystalGoodsModel {
    private static final int HAS_NOT_YET_STARTED = 0;//未开始
    private static final int HAS_ENDED = 1;//已结束
    private static final int IMMEDIATELY_CHANGE = 2;//立即兑换
    private static final int IMMEDIATELY_CHECK = 3;//立即查看
    private static final int TYPE_VIP = 1;//vip

    private Goods goods;
    private List<ExchangeBean> exchange;

    public List<ExchangeBean> getExchange() {
        if (exchange == null) {
            return new ArrayList<>();
        }
        return exchange;
    }

    public Goods getGoods() {
        return goods;
    }

    /**
     * 设置限量商品的兑换状态
     */
    public void initLimitStatus(int level) {
        // Both guards leave statuses untouched when there are no goods or no limited goods.
        if (goods == null) return;
        List<LimitGoods> limitGoods = goods.getLimitGoods();
        if (limitGoods.size() == 0) return;

        for (int i = 0; i < limitGoods.size(); i++) {
            // Level below 10 gives not started; 10 or above gives exchange now, e.g. level 12
            // gives 2.
            if (level < 10) {
                //兑换条件
                limitGoods.get(i).setLimitedStatus(HAS_NOT_YET_STARTED);
            } else {
                limitGoods.get(i).setLimitedStatus(IMMEDIATELY_CHANGE);
            }

            // An out-of-stock item becomes ended whatever its level, e.g. num 5 and exchangeNum 5
            // give 0, so status 1.
            if (limitGoods.get(i).getNum() - limitGoods.get(i).getExchangeNum() <= 0) {
                //没数量了
                limitGoods.get(i).setLimitedStatus(HAS_ENDED);
            }
        }

        if (getExchange() == null) return;
        if (getExchange().size() == 0) return;
        // An already exchanged goods id sets check last, so it wins over both earlier statuses;
        // e.g. level 12, out of stock and exchanged ends at 3.
        for (ExchangeBean e : getExchange()) {
            for (int i = 0; i < limitGoods.size(); i++) {
                if (e.getGoodsId() == limitGoods.get(i).getId()) {
                    limitGoods.get(i).setLimitedStatus(IMMEDIATELY_CHECK);
                }
            }
        }
    }


    public void setExchange(List<ExchangeBean> exchange) {
        this.exchange = exchange;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }


    /**
     * Inner, non-static class; normal and limited goods share the LimitGoods type, but only
     * limited goods get statuses from initLimitStatus.
     */
    public class Goods {
        @SerializedName("limit_goods")
        private List<LimitGoods> limitGoods;
        @SerializedName("normal_goods")
        private List<LimitGoods> normalGoods;

        public List<LimitGoods> getLimitGoods() {
            if (limitGoods == null) {
                return new ArrayList<>();
            }
            return limitGoods;
        }

        public List<LimitGoods> getNormalGoods() {
            if (normalGoods == null) {
                return new ArrayList<>();
            }
            return normalGoods;
        }

        public void setLimitGoods(List<LimitGoods> limitGoods) {
            this.limitGoods = limitGoods;
        }

        public void setNormalGoods(List<LimitGoods> normalGoods) {
            this.normalGoods = normalGoods;
        }
    }
}
