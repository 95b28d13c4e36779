/*
 * Holds one e-book entry that Gson fills from snake_case JSON keys. Its list getters create an
 * empty list and store it when the field is null, so callers never get null and anything they add
 * stays on this object. The getVip overloads search the vip list by exam test type or by vid.
 * isNewLabel compares the publish time with the server clock.
 */
package com.zalravia.logicprocessor.model.privilege;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

import java.util.ArrayList;
import java.util.List;

public class YQVipEBook {

    @SerializedName("is_vip")
    private int isVip;
    private String name;
    private int id;
    /**
     * This is the only boolean field in the class. It has no key annotation and is changed through
     * setLastWatch.
     */
    private boolean isLastWatch;
    private String desc;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("vip_list")
    private List<YQVIPStatusModel.VIPBean> vipList;
    @SerializedName("exam_test_type")
    private String examTestType;
    @SerializedName("exam_test_types")
    private List<String> examTestTypes;
    /**
     * This value is only stored and returned; nothing in the class reads it.
     */
    @SerializedName("last_read_time")
    private long lastReadTime;
    private List<String> courses;
    private List<String> segments;
    private List<String> provinces;
    /**
     * Holds the saved reading position. getProgress creates an empty one if it is missing, so
     * callers can read its fields without a null check.
     */
    private Progress progress;
    /**
     * isNewLabel subtracts this value directly from the server time in seconds, so both must use
     * the same unit.
     */
    @SerializedName("publish_time")
    private long publishTime;

    /**
     * Same lazy pattern as getVipList. The empty list is stored, so setCourse(null) only lasts
     * until the next call to this getter.
     */
    public List<String> getCourse() {
        if (courses == null) {
            courses = new ArrayList<>();
        }
        return courses;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getExamTestType() {
        return examTestType;
    }

    public List<String> getExamTestTypes() {
        if (examTestTypes == null) {
            examTestTypes = new ArrayList<>();
        }
        return examTestTypes;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getId() {
        return id;
    }

    public int getIsVip() {
        return isVip;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public String getName() {
        return name;
    }

    /**
     * A missing progress object comes back as a stored Progress with every index set to 0.
     */
    public Progress getProgress() {
        if (progress == null) {
            progress = new Progress();
        }
        return progress;
    }

    public List<String> getProvince() {
        if (provinces == null) {
            provinces = new ArrayList<>();
        }
        return provinces;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public List<String> getSegment() {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        return segments;
    }

    /**
     * Walks getVipList in list order and returns the first bean whose exam test type array
     * contains type, or null if none does. TextUtils.equals is null-safe, so a null type matches a
     * null element. Example: beans A with ["x"] and B with ["y","x"], type "x" → returns A.
     */
    public YQVIPStatusModel.VIPBean getVip(String type) {
        for (YQVIPStatusModel.VIPBean bean : getVipList()) {
            // Beans with a null or empty type array are skipped before the inner loop, so the loop
            // never iterates a null array.
            if (bean.getExamTestType() == null || bean.getExamTestType().length == 0) {
                continue;
            }
            for (String examTestType : bean.getExamTestType()) {
                if (TextUtils.equals(examTestType, type)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public List<YQVIPStatusModel.VIPBean> getVipList() {
        if (vipList == null) {
            vipList = new ArrayList<>();
        }
        return vipList;
    }

    /**
     * fileUrl must be non-null here. The check is a case-sensitive suffix test, so "a/b.epub" is
     * true and "a/b.EPUB" is false.
     */
    public boolean isEpubFile() {
        return fileUrl.endsWith("epub");
    }

    public boolean isLastWatch() {
        return isLastWatch;
    }

    public boolean isNewLabel() {
        // 7*24*60*60 = 604800 seconds. Example: server time 1,000,000 and publish time 400,000
        // gives a difference of 600,000, which is below 604,800, so the result is true. A publish
        // time later than the server time gives a negative difference and is also true.
        return TimeUtils.getInstance().getServerTimeSeconds() - getPublishTime() < 7 * 24 * 60 * 60;
    }

    public void setCourse(List<String> course) {
        this.courses = course;
    }

    public void setExamTestTypes(List<String> examTestTypes) {
        this.examTestTypes = examTestTypes;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLastWatch(boolean lastWatch) {
        isLastWatch = lastWatch;
    }

    public void setProvince(List<String> province) {
        this.provinces = province;
    }

    public void setSegment(List<String> segment) {
        this.segments = segment;
    }

    /**
     * Returns the first bean whose vid equals vid, or null. A bean with a null or empty exam test
     * type array is skipped even when its vid matches, so only beans that also carry a type can be
     * found this way.
     */
    public YQVIPStatusModel.VIPBean getVip(int vid) {
        for (YQVIPStatusModel.VIPBean bean : getVipList()) {
            if (bean.getExamTestType() == null || bean.getExamTestType().length == 0) {
                continue;
            }
            if (bean.getVid() == vid) {
                return bean;
            }
        }
        return null;
    }

    /**
     * currentProgress and totalPage have no setters and only change through JSON. The other four
     * indices can also be set by callers.
     */
    public static class Progress {
        @SerializedName("data_index")
        private int dataIndex;
        @SerializedName("chapter_index")
        private int chapterIndex;
        @SerializedName("current_progress")
        private int currentProgress;
        private int page;
        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("word_index")
        private int wordIndex;

        public int getChapterIndex() {
            return chapterIndex;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        public int getDataIndex() {
            return dataIndex;
        }

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getWordIndex() {
            return wordIndex;
        }

        public void setChapterIndex(int chapterIndex) {
            this.chapterIndex = chapterIndex;
        }

        public void setDataIndex(int dataIndex) {
            this.dataIndex = dataIndex;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setWordIndex(int wordIndex) {
            this.wordIndex = wordIndex;
        }
    }
}
