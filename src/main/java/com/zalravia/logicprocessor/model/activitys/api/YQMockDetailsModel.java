/*
 * Wraps the mock exam groups of an activity for transfer in Parcels, treating the first group as
 * the current one. A null or empty group list means the activity has ended. getMockGroup and the
 * reminder builders need at least one group, so isMockActivityEnd is the check to make first.
 * getPushExamList turns each exam of the first group that starts more than ten minutes after the
 * current server time into a JSON reminder record.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YQMockDetailsModel implements Parcelable {

    private List<YQMockGroup> groups;

    public List<YQMockGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    /**
     * Reads the field directly rather than through getGroups and takes index 0, so the list must
     * already hold a group.
     */
    public YQMockGroup getMockGroup() {
        return groups.get(0);
    }

    /**
     * 模考活动是否全部结束
     */
    public boolean isMockActivityEnd() {
        return groups == null || groups.isEmpty();
    }

    /**
     * 是否有多个模考分组
     */
    public boolean isShowMockGroupCategory() {
        return groups.size() > 1;
    }

    protected YQMockDetailsModel(Parcel in) {
        groups = in.createTypedArrayList(YQMockGroup.CREATOR);
    }

    /**
     * The reminder time is the start minus 600 seconds, and an exam is included only while now is
     * before it. For example, start 10000 gives a notice at 9400; the exam is included at now 9000
     * but not at 9500. If any put fails, the exception is caught and that exam is left out,
     * because the add comes last in the try.
     */
    public List<JSONObject> getPushExamList(String titleName) {
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        List<JSONObject> jsonObjectList = new ArrayList<>();
        List<YQMockExam> examList = getMockGroup().getExams();
        for (YQMockExam mockExam : examList) {
            // 考试开始前 10 分钟提醒
            if (now < mockExam.getStartTime() - 600L) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pushtimenotice", mockExam.getStartTime() - 600L);
                    object.put("activity_id", getMockGroup().getActivityId());
                    object.put("group_id", getMockGroup().getId());
                    object.put("name", getMockGroup().getName());
                    object.put("course", mockExam.getCourse());
                    object.put("examId", mockExam.getId());
                    object.put("titleName", titleName);
                    jsonObjectList.add(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObjectList;
    }

    public void addPushExamList(String titleName) {
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        List<YQMockExam> examList = getMockGroup().getExams();
        for (YQMockExam mockExam : examList) {
            if (now < mockExam.getStartTime() - 600L) {
                JSONObject object = new JSONObject();
                try {
                    object.put("activity_id", getMockGroup().getActivityId());
                    object.put("group_id", getMockGroup().getId());
                    object.put("exam_id", mockExam.getId());
                    object.put("title_name", titleName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final Creator<YQMockDetailsModel> CREATOR = new Creator<YQMockDetailsModel>() {
        @Override
        public YQMockDetailsModel createFromParcel(Parcel in) {
            return new YQMockDetailsModel(in);
        }

        @Override
        public YQMockDetailsModel[] newArray(int size) {
            return new YQMockDetailsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list to match createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(groups);
    }

}
