/*
 * Holds the novice-gift reply as Gson fills it: each entry carries course data, a voucher and a
 * first-item flag. The list getter swaps a missing list for an empty one.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of course/novice_query: the gifts (free courses or vouchers) offered to new users.
 */
public class YQCourseNoviceQueryModel {
    /**
     * The JSON key course_novices maps to this list. When the key is absent, the list stays null
     * until getCourseNovices is first called.
     */
    @SerializedName("course_novices")
    private List<YQCourseNoviceQuery> courseNovices;

    public void setCourseNovices(List<YQCourseNoviceQuery> courseNovices) {
        this.courseNovices = courseNovices;
    }

    /**
     * Never null, so callers can test isEmpty() directly.
     */
    public List<YQCourseNoviceQuery> getCourseNovices() {
        // The empty list is stored in the field, not just returned, so later calls get the same
        // object and items a caller adds stay in the model.
        if (courseNovices == null) {
            courseNovices = new ArrayList<>();
        }
        return courseNovices;
    }

    public static class YQCourseNoviceQuery {
        @SerializedName("course_data")
        private YQCourseData courseData;
        private YQVoucher voucher;
        /**
         * The JSON key is_first_item maps to firstItem, so the getter reads as isFirstItem.
         */
        @SerializedName("is_first_item")
        private boolean firstItem;

        public YQCourseData getCourseData() {
            return courseData;
        }

        public void setCourseData(YQCourseData courseData) {
            this.courseData = courseData;
        }

        public YQVoucher getVoucher() {
            return voucher;
        }

        public void setVoucher(YQVoucher voucher) {
            this.voucher = voucher;
        }

        public boolean isFirstItem() {
            return firstItem;
        }

        public void setFirstItem(boolean firstItem) {
            this.firstItem = firstItem;
        }
    }
}
