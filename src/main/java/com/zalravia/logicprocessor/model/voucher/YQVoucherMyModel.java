/*
 * Holds the voucher list from the my-vouchers reply and derives filtered views of it on demand,
 * each returning an empty list when no vouchers were received. Most views filter on isAvailable,
 * several also on object type, and the sorted ones order by deduct value, highest first.
 * getVouchers instead splits the vouchers into three lists by YQVoucher.getVoucherStatus.
 * getSingleVouchers stores its result in a field that getSortVouchers then sorts, so those two
 * share state.
 */
package com.zalravia.logicprocessor.model.voucher;

import com.zalravia.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我优惠券列表
 */
public class YQVoucherMyModel {

    /**
     * This is the number of status lists that getVouchers returns; the INDEX_ constants are
     * positions in that result.
     */
    private static final int SIZE = 3;

    private static final int INDEX_UNUSED = 0;
    private static final int INDEX_PAST = 1;
    private static final int INDEX_USED = 2;


    private ArrayList<YQVoucher> vouchers;

    /**
     * Replaced by each getSingleVouchers call; getSortVouchers sorts it in place and returns this
     * same object.
     */
    private ArrayList<YQVoucher> list; //可用优惠券

    /**
     * vouchers
     *
     * @return
     */
    public ArrayList<YQVoucher> getSingleVouchers() {
        // With no vouchers this gives an empty list, as the object-type filters do.
        list = new ArrayList<>();
        if (vouchers == null) {
            return list;
        }

        for (YQVoucher voucher : vouchers) {
            if (voucher.isAvailable()) {
                list.add(voucher);
            }
        }

        return list;
    }

    /**
     * 优惠途最大优惠
     *
     * @return
     */
    public ArrayList<YQVoucher> getSortVouchers() {
        //过滤出可用优惠券
        getSingleVouchers();

        // Depends on the getSingleVouchers call above having just replaced list. Orders by deduct
        // value descending, e.g. 300, 1000, 500 become 1000, 500, 300, and equal values keep their
        // received order because Collections.sort is stable.
        Collections.sort(list, new Comparator<YQVoucher>() {
            @Override
            public int compare(YQVoucher v1, YQVoucher v2) {
                return v2.getDeductValue() - v1.getDeductValue();
            }
        });

        return list;
    }

    /**
     * 地图 按对象类型筛选未使用且未过期的优惠券，按面值降序
     *
     * @return
     */
    public ArrayList<YQVoucher> getSortVouchersByMap(int objectType) {
        ArrayList<YQVoucher> list = new ArrayList<>();
        if (vouchers == null) {
            return list;
        }

        // Unlike the other filters this ignores isAvailable and checks the raw status and end time
        // itself. An end time equal to the server time is kept here, whereas YQVoucher.isUnUsed
        // rejects it.
        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();

        for (YQVoucher voucher : vouchers) {
            if (voucher.getStatus() == YQVoucher.STATUS_UNUSED && voucher.getObjectType() == objectType &&
                    (voucher.getEndTime() == 0 || voucher.getEndTime() >= currentTime)) {
                list.add(voucher);
            }
        }

        Collections.sort(list, new Comparator<YQVoucher>() {
            @Override
            public int compare(YQVoucher v1, YQVoucher v2) {
                return v2.getDeductValue() - v1.getDeductValue();
            }
        });

        return list;
    }


    /**
     * 地图 过滤相同最大面值
     *
     * @return
     */
    public ArrayList<YQVoucher> getSortVouchersByMapFilter(int objectType) {
        // Returns every available voucher of the type, ordered by deduct value descending and,
        // among equal values, by end time ascending, so no voucher is dropped.
        ArrayList<YQVoucher> list = new ArrayList<>();
        if (vouchers == null) {
            return list;
        }

        for (YQVoucher voucher : vouchers) {
            if (voucher.isAvailable() && voucher.getObjectType() == objectType) {
                list.add(voucher);
            }
        }

        //按面值降序
        Collections.sort(list, new Comparator<YQVoucher>() {
            @Override
            public int compare(YQVoucher v1, YQVoucher v2) {
                return v2.getDeductValue() - v1.getDeductValue();
            }
        });

        ArrayList<YQVoucher> innerList = new ArrayList<>();
        ArrayList<YQVoucher> filterList = new ArrayList<>();

        //两个优惠券比较
        int lastPrice = 0;
        // Collects each run of equal deduct values in innerList, then sorts the run by end time
        // and appends it when the value changes or the list ends. For non-negative values,
        // 1000/end 300, 1000/end 100, 500/end 200, 500/end 0 gives 1000/100, 1000/300, 500/0,
        // 500/200.
        for (int j = 0; j < list.size(); j++) {
            YQVoucher voucher = list.get(j);

            // A lastPrice of 0 means no run has started yet, so the first voucher opens the first
            // run.
            if (lastPrice == 0) {
                lastPrice = voucher.getDeductValue();
            }

            if (lastPrice == voucher.getDeductValue()) {
                //如果相等，把优惠券加入列表
                lastPrice = voucher.getDeductValue();
                innerList.add(voucher);

                //判断是不是最后一个优惠券
                if (j == list.size() - 1) {
                    Collections.sort(innerList, (v1, v2) -> {
                        return Long.compare(v1.getEndTime(), v2.getEndTime());
                    });
                    filterList.addAll(innerList);
                    //清空列表
                    innerList.clear();
                }
            } else {
                //如果不相等，对内部优惠券按结束时间排序
                Collections.sort(innerList, (v1, v2) -> {
                    return Long.compare(v1.getEndTime(), v2.getEndTime());
                });
                filterList.addAll(innerList);
                //清空列表
                innerList.clear();

                //重新赋值
                lastPrice = voucher.getDeductValue();
                innerList.add(voucher);

                //判断是不是最后一个优惠券
                if (j == list.size() - 1) {
                    Collections.sort(innerList, (v1, v2) -> {
                        return Long.compare(v1.getEndTime(), v2.getEndTime());
                    });
                    filterList.addAll(innerList);
                    //清空列表
                    innerList.clear();
                }
            }
        }

        return filterList;
    }

    /**
     * 优惠途最大优惠过滤
     *
     * @param objectType 优惠券对象类型
     *
     * @return
     */
    public ArrayList<YQVoucher> getSortVouchers(int objectType) {
        // Applies the same filter as getSingleVouchers plus an object type match, but into a local
        // list, so the list field is left untouched.
        ArrayList<YQVoucher> list = new ArrayList<>();

        if (vouchers == null) {
            return list;
        }

        for (YQVoucher voucher : vouchers) {
            if (voucher.isAvailable() && voucher.getObjectType() == objectType) {
                list.add(voucher);
            }
        }

        Collections.sort(list, new Comparator<YQVoucher>() {
            @Override
            public int compare(YQVoucher v1, YQVoucher v2) {
                return v2.getDeductValue() - v1.getDeductValue();
            }
        });

        return list;
    }


    /**
     * get vouchers
     *
     * @return
     */
    public List<ArrayList<YQVoucher>> getVouchers() {
        // Always returns three lists, even when vouchers is null, so callers can index by
        // position.
        List<ArrayList<YQVoucher>> list = new ArrayList<>(SIZE);

        for (int i = 0; i < SIZE; i++) {
            list.add(new ArrayList<>());
        }

        if (vouchers == null) {
            return list;
        }

        for (YQVoucher voucher : vouchers) {
            // Vouchers whose derived status is STATUS_DEFAULT match no case and land in no list.
            switch (voucher.getVoucherStatus()) {
                case YQVoucher.STATUS_USED:
                    list.get(INDEX_USED).add(voucher);
                    break;
                case YQVoucher.STATUS_PAST:
                    list.get(INDEX_PAST).add(voucher);
                    break;
                case YQVoucher.STATUS_NORMAL:
                    list.get(INDEX_UNUSED).add(voucher);
                    break;
            }
        }

        return list;
    }

}
