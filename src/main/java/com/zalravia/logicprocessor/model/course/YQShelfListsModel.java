/*
 * Orders the shelf list for the current user from the province, course and segment read from
 * UserSession. Shelves matching all three come first, and within each group the order follows the
 * weight sort.
 */
package com.zalravia.logicprocessor.model.course;

import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.course.shelf.YQShelf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQShelfListsModel {

    private List<YQShelf> shelves;

    /**
     * Returns a new empty list when there are no shelves. Otherwise it reorders the field list in
     * place and returns that same list.
     */
    public List<YQShelf> getShelves() {
        if (shelves == null) {
            return new ArrayList<>();
        }
        //根据权重对书架进行排序
        Collections.sort(shelves, new Comparator<YQShelf>() {
            @Override
            public int compare(YQShelf o1, YQShelf o2) {
                return Integer.valueOf(o2.getPower()).compareTo(Integer.valueOf(o1.getPower()));
            }
        });

        List<YQShelf> targetShelves = new ArrayList<>();
        List<YQShelf> noTargetShelves = new ArrayList<>();
        String province = UserSession.getInstance().getProvince();
        String profession = UserSession.getInstance().getCourse();
        String segment = UserSession.getInstance().getSegment();

        for (YQShelf mShelf : shelves) {
            boolean isTargetShelf = true;
            // A shelf fails a field when the user's value is empty or is not contained in the
            // shelf's text, unless that text contains one of the catch-all markers. For example,
            // with an empty user province, only shelves whose province text holds a catch-all
            // marker still match.
            if ((TextUtils.isEmpty(province) || mShelf.getProvince().isEmpty() || !mShelf.getProvince().contains(province)) && (!mShelf.getProvince().contains("全国") && !mShelf.getProvince().contains("全部地区"))) {
                isTargetShelf = false;
            }
            if ((TextUtils.isEmpty(profession) || mShelf.getCourse().isEmpty() || !mShelf.getCourse().contains(profession)) && (!mShelf.getCourse().contains("通用版") && !mShelf.getCourse().contains("全部"))) {
                isTargetShelf = false;
            }
            if ((TextUtils.isEmpty(segment) || mShelf.getSegment().isEmpty() || !mShelf.getSegment().contains(segment)) && (!mShelf.getSegment().contains("全部") && !mShelf.getSegment().contains("全部学段"))) {
                isTargetShelf = false;
            }
            if (isTargetShelf) {
                targetShelves.add(mShelf);
            } else {
                noTargetShelves.add(mShelf);
            }
        }
        // Both groups keep the weight order, so powers A10 (no match), B5 (match) and C1 (match)
        // end up as [B, C, A].
        shelves.clear();

        List<YQShelf> tempShelves = new ArrayList<>();
        tempShelves.addAll(targetShelves);
        tempShelves.addAll(noTargetShelves);

        List<YQShelf> tempShelves2 = new ArrayList<>(tempShelves);

        shelves.addAll(tempShelves2);
        return shelves;
    }
}
