/*
 * Holds a list of purchasable goods that Gson reads from the "list" key. getSortGoods builds a new
 * display order from it. Goods are grouped by type, with type 2 first, then type 1, then every
 * other type. Within each group, day-length goods come before all others, and each part is sorted
 * by ascending length. The stored list is never reordered, because items are copied into fresh
 * lists first.
 */
package com.zalravia.logicprocessor.model.privilege;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQVipGoodsModel {

    /**
     * getVipGoods never returns null for this list; it stores an empty list when the JSON has no
     * "list" key.
     */
    @SerializedName("list")
    private List<VipGoods> vipGoods;

    /**
     * Sorts by ascending length. Collections.sort is stable, so goods with equal length keep their
     * incoming order.
     */
    private void sort(List<VipGoods> list) {
        Collections.sort(list, new Comparator<VipGoods>() {
            @Override
            public int compare(VipGoods o1, VipGoods o2) {
                return o1.getLength() - o2.getLength();
            }
        });
    }

    /**
     * Reorders the given list in place: goods with length type 0 come first, then every other
     * length type, each part sorted by length. Example: [month 3, day 30, month 1, day 7] becomes
     * [day 7, day 30, month 1, month 3].
     */
    private void sortLength(List<VipGoods> goods) {
        List<VipGoods> day = new ArrayList<>();
        List<VipGoods> month = new ArrayList<>();

        for (VipGoods vipGoods : goods) {
            if (vipGoods.getLengthType() == VipGoods.TYPE_LENGTH_DAY) {
                day.add(vipGoods);
            } else {
                month.add(vipGoods);
            }
        }

        sort(day);
        sort(month);

        // The same list object is cleared and refilled, so the caller's reference sees the new
        // order without any return value.
        goods.clear();
        goods.addAll(day);
        goods.addAll(month);
    }

    /**
     * 按类型分组，组内先按时长单位再按时长排序
     */
    public List<VipGoods> getSortGoods() {
        // Example: type 1 month 3, type 2 day 30, type 0 month 1, type 1 day 7 comes out as [type
        // 2 day 30, type 1 day 7, type 1 month 3, type 0 month 1].
        List<VipGoods> continuousGoods = new ArrayList<>();
        List<VipGoods> continueGoods = new ArrayList<>();
        List<VipGoods> otherGoods = new ArrayList<>();

        for (VipGoods vipGood : getVipGoods()) {
            int type = vipGood.getType();
            // TYPE_DIS_CONTINUE is 2, the same value as TYPE_FREE, so goods of either meaning go
            // into the first group.
            if (type == VipGoods.TYPE_DIS_CONTINUE) {
                continuousGoods.add(vipGood);
            } else if (type == VipGoods.TYPE_CONTINUE) {
                continueGoods.add(vipGood);
            } else {
                otherGoods.add(vipGood);
            }
        }

        sortLength(continuousGoods);
        sortLength(continueGoods);
        sortLength(otherGoods);

        List<VipGoods> sortList = new ArrayList<>();
        sortList.addAll(continuousGoods);
        sortList.addAll(continueGoods);
        sortList.addAll(otherGoods);

        return sortList;
    }

    public List<VipGoods> getVipGoods() {
        if (vipGoods == null) {
            vipGoods = new ArrayList<>();
        }
        return vipGoods;
    }

    public void setVipGoods(List<VipGoods> vipGoods) {
        this.vipGoods = vipGoods;
    }

    public static class VipGoods {

        /**
         * Several constants share values: TYPE_CONTINUE and TYPE_CONTINUOUS are both 1, and
         * TYPE_DIS_CONTINUE and TYPE_FREE are both 2. A type of 2 cannot tell the two meanings
         * apart.
         */
        public final static int TYPE_DEFAULT = 0;    //默认
        public final static int TYPE_CONTINUE = 1;   //连续
        public final static int TYPE_DIS_CONTINUE = 2; //非连续
        public final static int TYPE_CONTINUOUS = 1; //连续
        public final static int TYPE_FREE = 2;       //免费
        /**
         * sortLength tests only TYPE_LENGTH_DAY, so any length type other than 0 is sorted with
         * the month group.
         */
        public final static int TYPE_LENGTH_DAY = 0;   //按天
        public final static int TYPE_LENGTH_MONTH = 1; //按月

        @SerializedName("is_sign")
        private boolean isSign;
        @SerializedName("length_type")
        private int lengthType;
        @SerializedName("discount_price")
        private float discountPrice;

        private int id;
        private String name;
        private String tag;
        private int type;
        private int length;
        private float price;
        /**
         * Selection state held on the client. It starts as false and is changed only through
         * setSelected.
         */
        private boolean isSelected = false;

        public float getDiscountPrice() {
            return discountPrice;
        }

        public int getId() {
            return id;
        }

        public int getLength() {
            return length;
        }

        public int getLengthType() {
            return lengthType;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public String getTag() {
            return tag;
        }

        public int getType() {
            return type;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public boolean isSign() {
            return isSign;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
