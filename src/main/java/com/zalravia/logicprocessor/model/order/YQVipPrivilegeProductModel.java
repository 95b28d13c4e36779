/*
 * Holds a response decoded by Gson, with nested beans for a count summary, course items and
 * "together" items; the @SerializedName keys map snake_case JSON names onto the camelCase fields.
 * Fields missing from the JSON stay null or zero. The getters for books, count, courses and
 * together replace a null field with an empty list or a zeroed CountBean and store it, so callers
 * can iterate or read counts without null checks, and changes made to the returned object stay in
 * the model. The map list, privileges and status getters do no such replacement and can return
 * null.
 */
package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQMapListBean;
import com.zalravia.logicprocessor.model.privilege.YQVipEBook;

import java.util.ArrayList;
import java.util.List;

public class YQVipPrivilegeProductModel {

    private String status;
    private CountBean count;
    private List<YQVipEBook> books;
    private List<CoursesBean> courses;
    private List<TogetherBean> together;
    @SerializedName("map_list")
    private List<YQMapListBean> mapList;
    private List<YQPrivilegesBean> privileges;

    /**
     * The created list is assigned to the field, so each later call returns the same instance and
     * items added to it are kept.
     */
    public List<YQVipEBook> getBooks() {
        if (books == null) {
            books = new ArrayList<>();
        }
        return books;
    }

    /**
     * An absent count block yields a CountBean whose four counts all read 0, which callers cannot
     * tell apart from real zero counts.
     */
    public CountBean getCount() {
        if (count == null) {
            count = new CountBean();
        }
        return count;
    }

    public List<CoursesBean> getCourses() {
        if (courses == null) {
            courses = new ArrayList<>();
        }
        return courses;
    }

    /**
     * Unlike the list getters above, this returns null when the JSON has no "map_list" key, so
     * callers must check before iterating.
     */
    public List<YQMapListBean> getMapList() {
        return mapList;
    }

    /**
     * This also returns null when no privileges were decoded.
     */
    public List<YQPrivilegesBean> getPrivileges() {
        return privileges;
    }

    public String getStatus() {
        return status;
    }

    public List<TogetherBean> getTogether() {
        if (together == null) {
            together = new ArrayList<>();
        }
        return together;
    }

    /**
     * A null passed here is undone by the next getBooks call, which puts an empty list back.
     */
    public void setBooks(List<YQVipEBook> books) {
        this.books = books;
    }

    public void setCount(CountBean count) {
        this.count = count;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public void setMapList(List<YQMapListBean> mapList) {
        this.mapList = mapList;
    }

    public void setPrivileges(List<YQPrivilegesBean> privileges) {
        this.privileges = privileges;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * As with setBooks, a null set here becomes an empty list on the next getTogether call.
     */
    public void setTogether(List<TogetherBean> together) {
        this.together = together;
    }

    /**
     * The JSON supplies these per-category totals as independent numbers, and nothing here ties
     * them to the sizes of the lists in the enclosing model.
     */
    public static class CountBean {

        @SerializedName("course_count")
        private int courseCount;
        @SerializedName("map_count")
        private int mapCount;
        @SerializedName("together_count")
        private int togetherCount;
        @SerializedName("book_count")
        private int bookCount;

        public int getBookCount() {
            return bookCount;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public int getMapCount() {
            return mapCount;
        }

        public int getTogetherCount() {
            return togetherCount;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        public void setMapCount(int mapCount) {
            this.mapCount = mapCount;
        }

        public void setTogetherCount(int togetherCount) {
            this.togetherCount = togetherCount;
        }
    }

    /**
     * isNowLive keeps the JSON integer as it is rather than converting it to a boolean, and a
     * missing key decodes to 0, as do id and price.
     */
    public static class TogetherBean {

        private int id;
        @SerializedName("is_now_live")
        private int isNowLive;
        @SerializedName("together_cover")
        private String togetherCover;
        private String name;
        private int price;

        public int getId() {
            return id;
        }

        public int getIsNowLive() {
            return isNowLive;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public String getTogetherCover() {
            return togetherCover;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsNowLive(int isNowLive) {
            this.isNowLive = isNowLive;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTogetherCover(String togetherCover) {
            this.togetherCover = togetherCover;
        }
    }

    /**
     * The province, course and segment lists have no empty default, so any of them may be null
     * when the JSON leaves it out, unlike the outer model's lazily filled lists.
     */
    public static class CoursesBean {

        private int id;
        private String name;
        private int price;
        @SerializedName("bg_url")
        private String bgUrl;
        private List<String> province;
        private List<String> course;
        private List<String> segment;

        public String getBgUrl() {
            return bgUrl;
        }

        public List<String> getCourse() {
            return course;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public List<String> getProvince() {
            return province;
        }

        public List<String> getSegment() {
            return segment;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public void setCourse(List<String> course) {
            this.course = course;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setProvince(List<String> province) {
            this.province = province;
        }

        public void setSegment(List<String> segment) {
            this.segment = segment;
        }
    }

}
