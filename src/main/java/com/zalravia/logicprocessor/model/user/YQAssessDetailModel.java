/*
 * Holds a user's assessment result, parsed by Gson using the SerializedName keys, and turns it
 * into recommendations for one evaluation level. The outer model wraps a detail bean, a history
 * bean and a status string. The status, id and recommendation helpers read only the detail bean,
 * and return an error code, an empty string or an empty recommendation when it is null. The two
 * recommendation builders index the detail's course and map lists by id. They then take the first
 * recommend entry whose level id matches the caller's group and resolve its id lists against those
 * indexes.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Implemented as Parcelable so the result can be passed through Android Parcels; writeToParcel
 * sends the detail bean and the status string, and CREATOR rebuilds them.
 */
public class YQAssessDetailModel implements Parcelable {
    /**
     * Return codes of getEvaluationStatus. Values 0 to 4 equal the raw evaluation_status numbers
     * they are mapped from, and -1 covers a missing detail or any other raw value.
     */
    public static final int EVALUATION_STATUS_TOO_OFTEN = 0;        // 太频繁
    public static final int EVALUATION_STATUS_IN_THE_EVALUATION = 1;// 评测中
    public static final int EVALUATION_STATUS_COMPLETE = 2;         // 评测完成
    public static final int EVALUATION_STATUS_NOT_FOUND = 3;        // 未找到
    public static final int EVALUATION_STATUS_TOO_LONG = 4;         // 超限
    public static final int EVALUATION_STATUS_ERROR = -1;           // 错误

    /**
     * Main detail object. The derived getters and emptiness checks below treat null here as "no
     * result".
     */
    @SerializedName("user_assess_detail")
    private UserAssessDetailBean userAssessDetail;
    /**
     * Parsed into the same bean type as the detail, but read back only through its getter; none of
     * the helpers below look at it.
     */
    @SerializedName("assess_history")
    private UserAssessDetailBean assessHistory;
    private String status;

    public UserAssessDetailBean getAssessHistory() {
        return assessHistory;
    }

    /**
     * Converts the integer source id to text, so 42 becomes "42". A detail parsed without that key
     * gives "0", while a null detail gives the empty string.
     */
    public String getAssessId() {
        if (isAssessDetailNotEmpty()) {
            return userAssessDetail.getEvaluationSourceId() + "";
        }
        return "";
    }

    /**
     * Builds the recommendation for one level. It needs both non-empty evaluation group data and
     * non-empty recommend info; otherwise it returns a recommendation on which no setter was
     * called. Course and map beans are indexed by id, the first recommend entry whose level id
     * equals the group's level id is used, and that entry's id lists are resolved in their own
     * order. Example: course beans with ids [5, 7] and recommended course ids [7, 9, 5] yield the
     * beans for 7 then 5, and 9 is dropped.
     */
    public YQAssessRecommend getAssessRecommend(EvaluationGroupDataModel evaluationGroupDataModel) {
        YQAssessRecommend assessRecommend = new YQAssessRecommend();
        List<YQAssessReuseBean> courses = new ArrayList<>();
        List<YQAssessReuseBean> maps = new ArrayList<>();
        List<YQAssessReuseBean> activitys = new ArrayList<>();

        if(isAssessDetailListNotEmpty() && isRecommendInfoNotEmpty()) {
            String levelId = evaluationGroupDataModel.getLevelId();
            // Id-keyed lookups. A repeated id keeps the last bean put, because SparseArray.put
            // replaces any existing value.
            SparseArray<YQAssessReuseBean> courseCache = new SparseArray<>();
            SparseArray<YQAssessReuseBean> mapCache = new SparseArray<>();
            SparseArray<YQAssessReuseBean> activityCache = new SparseArray<>();

            List<YQAssessReuseBean> outCourse = userAssessDetail.getCourse();
            List<YQAssessReuseBean> outMap = userAssessDetail.getMap();
            List<YQAssessReuseBean> outActivity = userAssessDetail.getActivity();

            // Each list is indexed only when it has entries, which also keeps the loops off null
            // lists. isMapEmpty and isActivityEmpty return true when their lists are non-empty.
            if (isCourseNotEmpty()) {
                for (YQAssessReuseBean reuseBean : outCourse) {
                    courseCache.put(reuseBean.getId(), reuseBean);
                }
            }
            if (isMapEmpty()) {
                for (YQAssessReuseBean reuseBean : outMap) {
                    mapCache.put(reuseBean.getId(), reuseBean);
                }
            }
            if (isActivityEmpty()) {
                for (YQAssessReuseBean reuseBean : outActivity) {
                    activityCache.put(reuseBean.getId(), reuseBean);
                }
            }

            // Linear scan in list order. TextUtils.equals treats two nulls as equal, so a null
            // level id matches an entry whose level_id is null.
            for (UserAssessDetailBean.RecommendInfoBean recommendInfoBean : userAssessDetail.getRecommend_info()) {
                if (TextUtils.equals(levelId, recommendInfoBean.getLevel_id())) {
                    List<Integer> recommendCourses = recommendInfoBean.getRecommend_course_ids();
                    List<Integer> recommendMaps = recommendInfoBean.getRecommend_map_ids();
                    List<Integer> recommendActivitys = recommendInfoBean.getRecommend_activity_ids();
                    List<String> activityFiles = new ArrayList<>();

                    // A null id list is replaced by an empty one, so the loop adds nothing. Ids
                    // with no bean in the cache are skipped, and output order follows the
                    // recommended ids, not the course list.
                    for (int recommendCourseId : recommendCourses != null ? recommendCourses : new ArrayList<Integer>()) {
                        if (courseCache.get(recommendCourseId) != null) {
                            courses.add(courseCache.get(recommendCourseId));
                        }
                    }
                    for (int recommendMapId : recommendMaps != null ? recommendMaps : new ArrayList<Integer>()) {
                        if (mapCache.get(recommendMapId) != null) {
                            maps.add(mapCache.get(recommendMapId));
                        }
                    }
                    // Activities are not resolved through a cache. Any non-empty id list yields
                    // one synthetic entry built with id 0, the activity name and a one-element
                    // file list, and the raw id list is stored next to it. With a null or empty
                    // list, no activity setter is called.
                    if (recommendActivitys != null && recommendActivitys.size() > 0) {
                        // Reads the field directly rather than through its getter, so the list
                        // holds null when no file was parsed.
                        activityFiles.add(0, recommendInfoBean.recommendActivityFile);
                        YQAssessReuseBean activityIntroduction = new YQAssessReuseBean(0, recommendInfoBean.getRecommendActivityName(), activityFiles);
                        activitys.add(activityIntroduction);
                        assessRecommend.setActivity(activitys);
                        assessRecommend.setActivityReason(recommendInfoBean.getRecommendActivityReason());
                        assessRecommend.setActivityIds(recommendActivitys);
                    }

                    // Course and map lists are set even when empty, so a matched level always gets
                    // non-null lists. The reason and file getters substitute the empty string for
                    // null.
                    assessRecommend.setCourse(courses);
                    assessRecommend.setMap(maps);
                    assessRecommend.setCourseReason(recommendInfoBean.getRecommendCourseReason());
                    assessRecommend.setMapReason(recommendInfoBean.getRecommendMapReason());
                    assessRecommend.setMapFile(recommendInfoBean.getRecommendMapFile());
                    // Stops at the first matching entry; later entries with the same level id are
                    // never used.
                    break;
                }
            }
        }

        return assessRecommend;
    }

    /**
     * Returns the raw evaluation_status with no range mapping, unlike getEvaluationStatus. Only a
     * null detail gives -1; a detail parsed without the key gives 0.
     */
    public int getAssessStatus() {
        if (isAssessDetailNotEmpty()) {
            return userAssessDetail.getEvaluationStatus();
        }
        return EVALUATION_STATUS_ERROR;
    }

    /**
     * Same lookup as getAssessRecommend, but the level id comes from a child group bean. The gate
     * still checks the detail's top-level evaluation group data, not anything on the child.
     */
    public YQAssessRecommend getChildAssessRecommend(EvaluationGroupDataModel.ChildEvaluationGroupDataBean evaluationGroupDataBean) {
        YQAssessRecommend assessRecommend = new YQAssessRecommend();
        List<YQAssessReuseBean> courses = new ArrayList<>();
        List<YQAssessReuseBean> maps = new ArrayList<>();
        List<YQAssessReuseBean> activitys = new ArrayList<>();

        if(isAssessDetailListNotEmpty() && isRecommendInfoNotEmpty()) {
            String levelId = evaluationGroupDataBean.getLevelId();
            SparseArray<YQAssessReuseBean> courseCache = new SparseArray<>();
            SparseArray<YQAssessReuseBean> mapCache = new SparseArray<>();
            SparseArray<YQAssessReuseBean> activityCache = new SparseArray<>();

            List<YQAssessReuseBean> outCourse = userAssessDetail.getCourse();
            List<YQAssessReuseBean> outMap = userAssessDetail.getMap();
            List<YQAssessReuseBean> outActivity = userAssessDetail.getActivity();

            if (isCourseNotEmpty()) {
                for (YQAssessReuseBean reuseBean : outCourse) {
                    courseCache.put(reuseBean.getId(), reuseBean);
                }
            }
            if (isMapEmpty()) {
                for (YQAssessReuseBean reuseBean : outMap) {
                    mapCache.put(reuseBean.getId(), reuseBean);
                }
            }
            if (isActivityEmpty()) {
                for (YQAssessReuseBean reuseBean : outActivity) {
                    activityCache.put(reuseBean.getId(), reuseBean);
                }
            }

            for (UserAssessDetailBean.RecommendInfoBean recommendInfoBean : userAssessDetail.getRecommend_info()) {
                if (TextUtils.equals(levelId, recommendInfoBean.getLevel_id())) {
                    List<Integer> recommendCourses = recommendInfoBean.getRecommend_course_ids();
                    List<Integer> recommendMaps = recommendInfoBean.getRecommend_map_ids();
                    List<Integer> recommendActivitys = recommendInfoBean.getRecommend_activity_ids();
                    List<String> activityFiles = new ArrayList<>();
                    for (int recommendCourseId : recommendCourses != null ? recommendCourses : new ArrayList<Integer>()) {
                        if (courseCache.get(recommendCourseId) != null) {
                            courses.add(courseCache.get(recommendCourseId));
                        }
                    }
                    for (int recommendMapId : recommendMaps != null ? recommendMaps : new ArrayList<Integer>()) {
                        if (mapCache.get(recommendMapId) != null) {
                            maps.add(mapCache.get(recommendMapId));
                        }
                    }
                    if (recommendActivitys != null && recommendActivitys.size() > 0) {
                        activityFiles.add(0, recommendInfoBean.recommendActivityFile);
                        YQAssessReuseBean activityIntroduction = new YQAssessReuseBean(0, recommendInfoBean.getRecommendActivityName(), activityFiles);
                        activitys.add(activityIntroduction);
                        assessRecommend.setActivity(activitys);
                        assessRecommend.setActivityReason(recommendInfoBean.getRecommendActivityReason());
                        assessRecommend.setActivityIds(recommendActivitys);
                    }

                    assessRecommend.setCourse(courses);
                    assessRecommend.setMap(maps);
                    assessRecommend.setCourseReason(recommendInfoBean.getRecommendCourseReason());
                    assessRecommend.setMapReason(recommendInfoBean.getRecommendMapReason());
                    assessRecommend.setMapFile(recommendInfoBean.getRecommendMapFile());
                    break;
                }
            }
        }
        return assessRecommend;
    }

    /**
     * Maps raw values 0 to 4 onto the constants, which carry the same numbers. Every other value,
     * such as 7 or -3, folds into -1, so callers can switch over a closed set.
     */
    public int getEvaluationStatus() {
        if (isAssessDetailNotEmpty()) {
            switch (userAssessDetail.getEvaluationStatus()) {
                case 0:
                    return EVALUATION_STATUS_TOO_OFTEN;
                case 1:
                    return EVALUATION_STATUS_IN_THE_EVALUATION;
                case 2:
                    return EVALUATION_STATUS_COMPLETE;
                case 3:
                    return EVALUATION_STATUS_NOT_FOUND;
                case 4:
                    return EVALUATION_STATUS_TOO_LONG;
                default:
                    return EVALUATION_STATUS_ERROR;
            }
        } else {
            return EVALUATION_STATUS_ERROR;
        }
    }

    public String getStatus() {
        return status;
    }

    public UserAssessDetailBean getUserAssessDetail() {
        return userAssessDetail;
    }

    /**
     * Returns the detail's own string id, which is null if it was absent from the data. Only a
     * null detail yields the empty string.
     */
    public String getUserAssessId() {
        if (isAssessDetailNotEmpty()) {
            return userAssessDetail.getId();
        }
        return "";
    }

    /**
     * True when the activity list exists and has at least one entry.
     */
    public boolean isActivityEmpty() {
        return userAssessDetail != null && userAssessDetail.getActivity() != null && userAssessDetail.getActivity().size() > 0;
    }

    /**
     * True when evaluation_group_data is present and non-empty. Both recommendation builders
     * require this before reading recommend info.
     */
    public boolean isAssessDetailListNotEmpty() {
        return userAssessDetail != null && userAssessDetail.getEvaluationGroupData() != null && userAssessDetail.getEvaluationGroupData().size() > 0;
    }

    public boolean isAssessDetailNotEmpty() {
        return userAssessDetail != null;
    }

    public boolean isCourseNotEmpty() {
        return userAssessDetail != null && userAssessDetail.getCourse() != null && userAssessDetail.getCourse().size() > 0;
    }

    /**
     * True when the map list exists and has at least one entry.
     */
    public boolean isMapEmpty() {
        return userAssessDetail != null && userAssessDetail.getMap() != null && userAssessDetail.getMap().size() > 0;
    }

    /**
     * True when recommend_info exists and has at least one entry; the builders also require this
     * before scanning it.
     */
    public boolean isRecommendInfoNotEmpty() {
        return userAssessDetail != null && userAssessDetail.getRecommend_info() != null && userAssessDetail.getRecommend_info().size() > 0;
    }

    public void setAssessHistory(UserAssessDetailBean assessHistory) {
        this.assessHistory = assessHistory;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserAssessDetail(UserAssessDetailBean userAssessDetail) {
        this.userAssessDetail = userAssessDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userAssessDetail, flags);
        dest.writeString(this.status);
    }

    /**
     * No-argument constructor, used by Gson and by callers that fill the model through setters.
     */
    public YQAssessDetailModel() {
    }

    protected YQAssessDetailModel(Parcel in) {
        // Passing the bean's class loader lets readParcelable locate UserAssessDetailBean's
        // CREATOR.
        this.userAssessDetail = in.readParcelable(UserAssessDetailBean.class.getClassLoader());
        this.status = in.readString();
    }

    /**
     * Lets Parcel recreate the model. newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<YQAssessDetailModel> CREATOR = new Creator<YQAssessDetailModel>() {
        @Override
        public YQAssessDetailModel createFromParcel(Parcel source) {
            return new YQAssessDetailModel(source);
        }

        @Override
        public YQAssessDetailModel[] newArray(int size) {
            return new YQAssessDetailModel[size];
        }
    };

    /**
     * Detail payload parsed from JSON. recommend_info, course, map and activity carry no
     * SerializedName, so Gson matches their JSON keys by field name.
     */
    public static class UserAssessDetailBean implements Parcelable {

        @SerializedName("correct_rate")
        private int correctRate;
        @SerializedName("create_time")
        private long createTime;
        @SerializedName("evaluation_source_id")
        private int evaluationSourceId;
        @SerializedName("evaluation_status")
        private int evaluationStatus;
        /**
         * String id, separate from the integer evaluation source id; getUserAssessId exposes this
         * one.
         */
        private String id;
        @SerializedName("question_speed")
        private int questionSpeed;
        @SerializedName("evaluation_question_count")
        private int evaluationQuestionCount;
        private List<RecommendInfoBean> recommend_info;
        private List<YQAssessReuseBean> course;
        private List<YQAssessReuseBean> map;
        private List<YQAssessReuseBean> activity;
        @SerializedName("evaluation_group_data")
        private List<EvaluationGroupDataModel> evaluationGroupData;

        public List<YQAssessReuseBean> getActivity() {
            return activity;
        }

        public int getCorrectRate() {
            return correctRate;
        }

        public List<YQAssessReuseBean> getCourse() {
            return course;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<EvaluationGroupDataModel> getEvaluationGroupData() {
            return evaluationGroupData;
        }

        public int getEvaluationQuestionCount() {
            return evaluationQuestionCount;
        }

        public int getEvaluationSourceId() {
            return evaluationSourceId;
        }

        public int getEvaluationStatus() {
            return evaluationStatus;
        }

        public String getId() {
            return id;
        }

        public List<YQAssessReuseBean> getMap() {
            return map;
        }

        public int getQuestionSpeed() {
            return questionSpeed;
        }

        public List<RecommendInfoBean> getRecommend_info() {
            return recommend_info;
        }

        public void setActivity(List<YQAssessReuseBean> activity) {
            this.activity = activity;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }

        public void setCourse(List<YQAssessReuseBean> course) {
            this.course = course;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setEvaluationGroupData(List<EvaluationGroupDataModel> evaluationGroupData) {
            this.evaluationGroupData = evaluationGroupData;
        }

        public void setEvaluationQuestionCount(int evaluationQuestionCount) {
            this.evaluationQuestionCount = evaluationQuestionCount;
        }

        public void setEvaluationSourceId(int evaluationSourceId) {
            this.evaluationSourceId = evaluationSourceId;
        }

        public void setEvaluationStatus(int evaluationStatus) {
            this.evaluationStatus = evaluationStatus;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMap(List<YQAssessReuseBean> map) {
            this.map = map;
        }

        public void setQuestionSpeed(int questionSpeed) {
            this.questionSpeed = questionSpeed;
        }

        public void setRecommend_info(List<RecommendInfoBean> recommend_info) {
            this.recommend_info = recommend_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.correctRate);
            dest.writeLong(this.createTime);
            dest.writeInt(this.evaluationSourceId);
            dest.writeInt(this.evaluationStatus);
            dest.writeString(this.id);
            dest.writeInt(this.questionSpeed);
            dest.writeInt(this.evaluationQuestionCount);
            dest.writeTypedList(this.recommend_info);
            dest.writeTypedList(this.course);
            dest.writeTypedList(this.map);
            dest.writeTypedList(this.activity);
        }

        /**
         * No-argument constructor used when Gson builds the bean from JSON.
         */
        public UserAssessDetailBean() {
        }

        protected UserAssessDetailBean(Parcel in) {
            this.correctRate = in.readInt();
            this.createTime = in.readLong();
            this.evaluationSourceId = in.readInt();
            this.evaluationStatus = in.readInt();
            this.id = in.readString();
            this.questionSpeed = in.readInt();
            this.evaluationQuestionCount = in.readInt();
            // A list written as null comes back as null. writeTypedList records a negative length
            // for null, and createTypedArrayList returns null when it reads that length.
            this.recommend_info = in.createTypedArrayList(RecommendInfoBean.CREATOR);
            this.course = in.createTypedArrayList(YQAssessReuseBean.CREATOR);
            this.map = in.createTypedArrayList(YQAssessReuseBean.CREATOR);
            this.activity = in.createTypedArrayList(YQAssessReuseBean.CREATOR);
        }

        public static final Creator<UserAssessDetailBean> CREATOR = new Creator<UserAssessDetailBean>() {
            @Override
            public UserAssessDetailBean createFromParcel(Parcel source) {
                return new UserAssessDetailBean(source);
            }

            @Override
            public UserAssessDetailBean[] newArray(int size) {
                return new UserAssessDetailBean[size];
            }
        };

        /**
         * One recommendation set per level, matched against the caller's level id through
         * level_id. Its text getters return the empty string instead of null.
         */
        public static class RecommendInfoBean implements Parcelable {

            private String level_id;
            @SerializedName("recommend_course_reason")
            private String recommendCourseReason;
            @SerializedName("recommend_map_reason")
            private String recommendMapReason;
            @SerializedName("recommend_map_file")
            private String recommendMapFile;
            @SerializedName("recommend_activity_reason")
            private String recommendActivityReason;
            @SerializedName("recommend_activity_name")
            private String recommendActivityName;
            @SerializedName("recommend_activity_file")
            private String recommendActivityFile;
            /**
             * These id lists are resolved against the detail's course and map lists. The activity
             * id list only decides whether a single activity entry is built.
             */
            private List<Integer> recommend_course_ids;
            private List<Integer> recommend_map_ids;
            private List<Integer> recommend_activity_ids;

            public String getLevel_id() {
                return level_id;
            }

            public String getRecommendActivityFile() {
                return recommendActivityFile == null? "":recommendActivityFile;
            }

            public String getRecommendActivityName() {
                return recommendActivityName == null? "":recommendActivityName;
            }

            public String getRecommendActivityReason() {
                return recommendActivityReason == null? "":recommendActivityReason;
            }

            public String getRecommendCourseReason() {
                return recommendCourseReason == null? "":recommendCourseReason;
            }

            public String getRecommendMapFile() {
                return recommendMapFile == null? "":recommendMapFile;
            }

            public String getRecommendMapReason() {
                return recommendMapReason == null? "":recommendMapReason;
            }

            public List<Integer> getRecommend_activity_ids() {
                return recommend_activity_ids;
            }

            public List<Integer> getRecommend_course_ids() {
                return recommend_course_ids;
            }

            public List<Integer> getRecommend_map_ids() {
                return recommend_map_ids;
            }

            public void setLevel_id(String level_id) {
                this.level_id = level_id;
            }

            public void setRecommendActivityFile(String recommendActivityFile) {
                this.recommendActivityFile = recommendActivityFile;
            }

            public void setRecommendActivityName(String recommendActivityName) {
                this.recommendActivityName = recommendActivityName;
            }

            public void setRecommendActivityReason(String recommendActivityReason) {
                this.recommendActivityReason = recommendActivityReason;
            }

            public void setRecommendCourseReason(String recommendCourseReason) {
                this.recommendCourseReason = recommendCourseReason;
            }

            public void setRecommendMapFile(String recommendMapFile) {
                this.recommendMapFile = recommendMapFile;
            }

            public void setRecommendMapReason(String recommendMapReason) {
                this.recommendMapReason = recommendMapReason;
            }

            public void setRecommend_activity_ids(List<Integer> recommend_activity_ids) {
                this.recommend_activity_ids = recommend_activity_ids;
            }

            public void setRecommend_course_ids(List<Integer> recommend_course_ids) {
                this.recommend_course_ids = recommend_course_ids;
            }

            public void setRecommend_map_ids(List<Integer> recommend_map_ids) {
                this.recommend_map_ids = recommend_map_ids;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.level_id);
                dest.writeString(this.recommendCourseReason);
                dest.writeString(this.recommendMapReason);
                dest.writeString(this.recommendMapFile);
                dest.writeString(this.recommendActivityReason);
                dest.writeString(this.recommendActivityName);
                dest.writeString(this.recommendActivityFile);
            }

            protected RecommendInfoBean(Parcel in) {
                this.level_id = in.readString();
                this.recommendCourseReason = in.readString();
                this.recommendMapReason = in.readString();
                this.recommendMapFile = in.readString();
                this.recommendActivityReason = in.readString();
                this.recommendActivityName = in.readString();
                this.recommendActivityFile = in.readString();
            }

            public static final Creator<RecommendInfoBean> CREATOR = new Creator<RecommendInfoBean>() {
                @Override
                public RecommendInfoBean createFromParcel(Parcel source) {
                    return new RecommendInfoBean(source);
                }

                @Override
                public RecommendInfoBean[] newArray(int size) {
                    return new RecommendInfoBean[size];
                }
            };
        }
    }
}
