/*
 * Models one exam, filled either from a server JSON object through populate or by xUtils from a
 * TABLE_EXAM row via the column annotations. The raw JSON is kept in dataJson; when it is absent,
 * getDataJson builds a partial object from the fields. The status methods read the current time
 * from TimeUtils and compare it with startTime and endTime, or with the lesson_info times, and
 * return localized strings. isStartExamEnable and isGoLiveEnable derive their booleans by
 * comparing those strings with specific resources, so the status strings must stay distinct from
 * one another.
 */
package com.alsavik.questionbank.model;

import android.content.Context;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.alsavik.questionbank.R;
import com.zalravia.base.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "TABLE_EXAM")
public class Exam {
    /**
     * Serves as the denominator of getDefeatPercent, together with userRank.
     */
    @Column(column = "ALL_RANK")
    private int allRank; // 总排名

    @Column(column = "AREA")
    private String area;

    private String contents;

    /**
     * The nested "data" object; inside the exam window it decides between the started, ended and
     * starting statuses.
     */
    private JSONObject data;

    /**
     * Either the JSON passed to the constructor, kept as is, or the object getDataJson builds
     * lazily from the fields.
     */
    private JSONObject dataJson;

    private String desc;

    @Column(column = "END_TIME")
    private long endTime;

    @Column(column = "EXAM_ID")
    private int examId;

    @Column(column = "FINISHED")
    private int finished;

    /**
     * Separate from examId: populate never sets it, only setId does.
     */
    private int id;

    @Column(column = "MISSION_ID")
    private int missionId;

    /**
     * Set only when the JSON carries is_real; otherwise it stays false.
     */
    @Column(column = "IS_REAL")
    private boolean isReal;

    /**
     * Required by getLiveStatus, which throws when it is null.
     */
    private JSONObject lessonInfo;

    private String link;

    @Column(column = "NAME")
    private String name;

    private String photoUrl;

    @Column(column = "SCORE_RATE")
    private double scoreRate = 1d;

    @Column(column = "SEGMENT")
    private String segment;

    @Column(column = "START_TIME")
    private long startTime;

    @Column(column = "USER_RANK")
    private int userRank; // 击败你的人数

    @Column(column = "YEAR")
    private String year;

    /**
     * Leaves every field at its default, with scoreRate at 1 and dataJson null.
     */
    public Exam() {
    }

    /**
     * A null json leaves all fields at their defaults.
     */
    public Exam(JSONObject json) {
        populate(json);
    }

    /**
     * Copies each present key into its field; absent keys leave the field's current value, such as
     * the default scoreRate.
     */
    private void populate(JSONObject dataJson) {
        this.dataJson = dataJson;
        // Without an "id" key, dataJson is the only field assigned.
        if (dataJson != null && dataJson.has("id")) {
            try {
                // The JSON "id" becomes examId, not the id field.
                examId = dataJson.optInt("id");

                if (dataJson.has("is_real")) {
                    setIsReal(dataJson.optBoolean("is_real"));
                }

                if (dataJson.has("name")) {
                    setName(dataJson.optString("name"));
                }

                if (dataJson.has("area")) {
                    setArea(dataJson.optString("area"));
                }

                if (dataJson.has("segment")) {
                    setSegment(dataJson.optString("segment"));
                }

                if (dataJson.has("finished")) {
                    setFinished(dataJson.optInt("finished"));
                }

                if (dataJson.has("year")) {
                    setYear(dataJson.optString("year"));
                }

                if (dataJson.has("start_time")) {
                    setStartTime(dataJson.optLong("start_time"));
                }

                if (dataJson.has("end_time")) {
                    setEndTime(dataJson.optLong("end_time"));
                }

                if (dataJson.has("user_rank")) {
                    setUserRank(dataJson.optInt("user_rank"));
                }

                if (dataJson.has("all_rank")) {
                    setAllRank(dataJson.optInt("all_rank"));
                }

                if (dataJson.has("score_rate")) {
                    // A non-numeric score_rate becomes NaN through optDouble and replaces the
                    // default 1.
                    setScoreRate(dataJson.optDouble("score_rate"));
                }

                if (dataJson.has("contents")) {
                    setContents(dataJson.optString("contents"));
                }

                if (dataJson.has("link")) {
                    setLink(dataJson.optString("link"));
                }

                if (dataJson.has("photo_url")) {
                    setPhotoUrl(dataJson.optString("photo_url"));
                }

                if (dataJson.has("lesson_info")) {
                    // optJSONObject gives null when the value is not an object, and getLiveStatus
                    // then rejects it.
                    setLessonInfo(dataJson.optJSONObject("lesson_info"));
                }

                if (dataJson.has("data")) {
                    // A non-object "data" value becomes null, which getExamStatus shows as started
                    // inside the window.
                    setData(dataJson.optJSONObject("data"));
                }

                if (dataJson.has("desc")) {
                    setDesc(dataJson.optString("desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getAllRank() {
        return allRank;
    }

    public String getArea() {
        return area;
    }

    public String getContents() {
        return contents;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Returns the cached object once it exists, so field setters called later are not reflected in
     * it.
     */
    public JSONObject getDataJson() {
        if (dataJson != null)
            return dataJson;

        dataJson = new JSONObject();
        try {
            // Rebuilt from the fields, e.g. for an exam loaded from the database. Note that "id"
            // is filled from examId, not from getId().
            dataJson.put("id", getExamId());
            dataJson.put("area", getArea());
            dataJson.put("is_real", isReal());
            dataJson.put("segment", getSegment());
            dataJson.put("score_rate", getScoreRate());
            dataJson.put("name", getName());
            dataJson.put("finished", getFinished());
            dataJson.put("year", getYear());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJson;
    }

    /**
     * 击败全地区用户的百分比
     */
    public int getDefeatPercent() {
        // Integer percent of users beaten. For example, allRank 200 and userRank 50 give (200 -
        // 50) * 100 / 200 = 75. The division truncates, and allRank 0 yields 100.
        return allRank == 0 ? 100 : (allRank - userRank) * 100 / allRank;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getExamId() {
        return examId;
    }

    /**
     * Times are compared against the server clock, so start and end times must use its unit. Inside the
     * window there are three cases: null data shows "started", subjective_finished == 1 shows
     * "ended", and anything else shows "starting".
     */
    public String getExamStatus(Context context) {
        long currentTime = TimeUtils.getInstance().getCurrentTime();
        // Before startTime the exam is waiting to start; at or after endTime it is over.
        if (currentTime < startTime) {
            return context.getString(R.string.watch_exam_status_to_start);
        } else if (currentTime < endTime) {
            if (data == null)
                return context.getString(R.string.watch_exam_status_started);
            // A missing subjective_finished key reads as 0 and therefore shows "starting".
            boolean isEnd = data.optInt("subjective_finished") == 1;
            return isEnd ? context.getString(R.string.watch_exam_status_ended)
                    : context.getString(R.string.watch_exam_status_starting);
        } else {
            return context.getString(R.string.watch_exam_status_over);
        }
    }

    public int getFinished() {
        return finished;
    }

    public int getId() {
        return id;
    }

    public JSONObject getLessonInfo() {
        return lessonInfo;
    }

    public String getLink() {
        return link;
    }

    public String getLiveStatus(Context context) {
        // Without lesson info there is no time window to test, so the call throws.
        if (lessonInfo == null)
            throw new RuntimeException("lesson_info is required");

        long currentTime = TimeUtils.getInstance().getCurrentTime();
        // The lesson times are read as int and widened for comparison with the long current time.
        // Missing keys read as 0, which makes the lesson count as over.
        if (currentTime < lessonInfo.optInt("start_time")) {
            return context.getString(R.string.watch_live_status_to_start);
        } else if (currentTime < lessonInfo.optInt("end_time")) {
            return context.getString(R.string.watch_live_status_starting);
        } else {
            return context.getString(R.string.watch_live_status_over);
        }
    }

    public int getMissionId() {
        return missionId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public double getScoreRate() {
        return scoreRate;
    }

    public String getSegment() {
        return segment;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getUserRank() {
        return userRank;
    }

    public String getYear() {
        return year;
    }

    public boolean isGoLiveEnable(Context context) {
        // True once the lesson has started or ended; like getLiveStatus, it throws when lessonInfo
        // is null.
        return !getLiveStatus(context).equals(
                context.getString(R.string.watch_live_status_to_start));
    }

    public boolean isReal() {
        return isReal;
    }

    public boolean isStartExamEnable(Context context) {
        // True only for the in-window statuses started, ended and starting, that is, from
        // startTime up to but not including endTime.
        return !(getExamStatus(context).equals(context.getString(R.string.watch_exam_status_to_start)) || getExamStatus(context)
                .equals(context.getString(R.string.watch_exam_status_over)));
    }

    public void setAllRank(int allRank) {
        this.allRank = allRank;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsReal(boolean isReal) {
        this.isReal = isReal;
    }

    public void setLessonInfo(JSONObject lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setScoreRate(double scoreRate) {
        this.scoreRate = scoreRate;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
