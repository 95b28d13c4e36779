/*
 * Holds a dimension string and a list of exam province segments read from JSON under "exam_count",
 * and returns that list in display order. When dimension is "province", getExamProvinceSegments
 * puts the "全国" entry first, then the entries that match the fixed provinces array, in array
 * order. For any other dimension it groups the entries as "全国", the session user's province and
 * the rest, then stably re-sorts them by rank in a fixed level list. Only dimension and the
 * segment list are written to a Parcel.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQExamProvinces implements Parcelable {

    private String dimension;//维度
    @SerializedName("exam_count")
    private List<YQExamProvinceSegment> examProvinceSegments;

    /**
     * Fixed order for the "province" dimension. A segment named outside this array, other than
     * "全国", is dropped from that ordering. The array is not parcelled; each constructor rebuilds
     * it from this initializer.
     */
    private String[] provinces = new String[]{"安徽", "澳门", "北京", "重庆", "福建",
            "甘肃", "广东", "广西", "贵州", "海南", "河北",
            "河南", "黑龙江", "湖北", "湖南", "吉林", "江苏",
            "江西", "辽宁", "内蒙古", "宁夏", "青海", "山东",
            "山西", "陕西", "上海", "四川", "台湾", "天津",
            "西藏", "香港", "新疆", "云南", "浙江"};


    public String getDimension() {
        return dimension;
    }

    /**
     * Builds a new list on each call, so callers can reorder the result without touching the
     * stored field. A null field is first replaced by an empty list, which gives an empty result.
     */
    public List<YQExamProvinceSegment> getExamProvinceSegments() {
        if (examProvinceSegments == null) {
            examProvinceSegments = new ArrayList<>();
        }

        List<YQExamProvinceSegment> list = new ArrayList<>();

        if (TextUtils.equals(dimension, "province")) {

            List<YQExamProvinceSegment> nationList = new ArrayList<>();

            // Only the first "全国" entry is taken; any later duplicates are skipped in this branch.
            for (YQExamProvinceSegment examProvinceSegment : examProvinceSegments) {
                if (!TextUtils.isEmpty(examProvinceSegment.getProvinceSegment())) {
                    if (examProvinceSegment.getProvinceSegment().equals("全国")) {
                        nationList.add(examProvinceSegment);
                        break;
                    }
                }
            }

            List<YQExamProvinceSegment> temp = new ArrayList<>();
            // The outer loop over the array sets the output order, and the inner break keeps only
            // the first segment per province. Example: segments [上海, 全国, 北京] give [全国, 北京, 上海].
            for (String province : provinces) {
                for (YQExamProvinceSegment examProvinceSegment : examProvinceSegments) {
                    if (TextUtils.equals(examProvinceSegment.getProvinceSegment(), province)) {
                        temp.add(examProvinceSegment);
                        break;
                    }
                }
            }

            list.addAll(nationList);
            list.addAll(temp);
            return list;
        }

        String userProvince = UserSession.getInstance().getProvince();

        List<YQExamProvinceSegment> nationList = new ArrayList<>();
        List<YQExamProvinceSegment> otherProvinces = new ArrayList<>();
        List<YQExamProvinceSegment> myProvinces = new ArrayList<>();


        // Continue statements put each segment in exactly one bucket, tested in order: "全国", then
        // the user's province (none when that is null), then the rest.
        for (YQExamProvinceSegment examProvince : examProvinceSegments) {
            if (!TextUtils.isEmpty(examProvince.getProvinceSegment())
                    && examProvince.getProvinceSegment().equals("全国")) {
                nationList.add(examProvince);
                continue;
            }
            if (userProvince != null && userProvince.equals(examProvince.getProvinceSegment())) {
                myProvinces.add(examProvince);
                continue;
            }
            otherProvinces.add(examProvince);
        }

        list.addAll(nationList);
        list.addAll(myProvinces);
        list.addAll(otherProvinces);

        final List<String> mModules = new ArrayList<>();  //学段
        mModules.add("通用版");
        mModules.add("幼儿园");
        mModules.add("小学");
        mModules.add("中学");
        mModules.add("初中");

        // Collections.sort is stable, so segments of equal rank keep the bucket order built above.
        // A name missing from mModules ranks -1 and sorts before every listed level. Example: "全国"
        // (-1) precedes "小学" (2), which precedes "初中" (4).
        Collections.sort(list, new Comparator<YQExamProvinceSegment>() {
            @Override
            public int compare(YQExamProvinceSegment o1, YQExamProvinceSegment o2) {
                return mModules.indexOf(o1.getProvinceSegment()) - mModules.indexOf(o2.getProvinceSegment());
            }
        });

        return list;
    }

    /**
     * Searches the list passed in, not the stored field, and returns the first segment whose name
     * equals the session user's province. Returns null when dimension is not "province", when the
     * user province is empty, or when nothing matches. The list must be non-null whenever the
     * search runs.
     */
    public YQExamProvinceSegment getMatchUserProvince(List<YQExamProvinceSegment> examProvinceSegments) {

        String userProvince = UserSession.getInstance().getProvince();

        if (TextUtils.equals(dimension, "province") && (!TextUtils.isEmpty(userProvince))) {
            for (int i = 0; i < examProvinceSegments.size(); i++) {
                YQExamProvinceSegment provinceSegment = examProvinceSegments.get(i);
                if (TextUtils.equals(provinceSegment.getProvinceSegment(), userProvince)) {
                    return provinceSegment;
                }
            }
        }

        return null;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setExamProvinceSegements(List<YQExamProvinceSegment> examProvinceSegments) {
        this.examProvinceSegments = examProvinceSegments;
    }


    public YQExamProvinces() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order: dimension, then the
        // segment list.
        dest.writeString(this.dimension);
        dest.writeTypedList(this.examProvinceSegments);
    }

    protected YQExamProvinces(Parcel in) {
        this.dimension = in.readString();
        this.examProvinceSegments = in.createTypedArrayList(YQExamProvinceSegment.CREATOR);
    }

    public static final Parcelable.Creator<YQExamProvinces> CREATOR = new Parcelable.Creator<YQExamProvinces>() {
        @Override
        public YQExamProvinces createFromParcel(Parcel source) {
            return new YQExamProvinces(source);
        }

        @Override
        public YQExamProvinces[] newArray(int size) {
            return new YQExamProvinces[size];
        }
    };
}
