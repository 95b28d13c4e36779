/*
 * Builds the YQVideoIntentMessage that opens lesson playback. It draws on the lesson, the chosen
 * room and the course query: a source page tag, the room and its recording id, a reduced copy of
 * the course data, teacher info, promotion and consult fields, and status flags. The constructor
 * fixes the VIP flag and the lessons data model from the query it receives. buildIntentMessage
 * reads everything else from its own courseQuery argument, and it takes teacher ids, names and
 * photos from the constructor's model, so both queries should describe the same course.
 */
package com.zalravia.base.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQTeacherInfoInLesson;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonIntentBuilder {

    private boolean isVipCourse;
    private YQLessonsDataModel lessonsDataModel;

    public LessonIntentBuilder(YQMyCourseQuery courseQuery, Context context) {
        this.lessonsDataModel = courseQuery.getLessonsDataModel();
        // Statuses 4 and 2 count as a VIP course, the same test LessonAccessChecker uses.
        isVipCourse = courseQuery.getUserCourseStatus() == 4 || courseQuery.getUserCourseStatus() == 2;
    }

    public YQVideoIntentMessage buildIntentMessage(YQLesson lesson, YQRoom bestClass, boolean isBuy, boolean hasFreeTry, boolean isLessonList, YQMyCourseQuery courseQuery) {
        YQVideoIntentMessage videoIntentMessage = new YQVideoIntentMessage();
        // Picks one of four tags, lesson list or continue by VIP or not. For example, a VIP course
        // opened from the list gets "YQLessonFragment_item_vip".
        if (isLessonList) {
            if(isVipCourse) {
                videoIntentMessage.setSourcePage("YQLessonFragment_item_vip");
            } else {
                videoIntentMessage.setSourcePage("YQLessonFragment_item");
            }
        } else {
            if(isVipCourse) {
                videoIntentMessage.setSourcePage("YQLessonFragment_Continue_vip");
            } else {
                videoIntentMessage.setSourcePage("YQLessonFragment_Continue");
            }
        }

        videoIntentMessage.setLesson(lesson);
        // bestClass must be non-null, since isLive is called on it next.
        videoIntentMessage.setRoom(bestClass);
        // A recording is played and rated by its live id, as the free live lessons set it.
        if (!bestClass.isLive()) {
            videoIntentMessage.setRecordUrl(bestClass.getLiveId());
        }
        videoIntentMessage.setBuy(isBuy);

        videoIntentMessage.setFromCourse(true);
        videoIntentMessage.setLessonMode(true);

        // The message gets a new query holding only the fields copied below, not the caller's
        // courseQuery. Its name is set from the origin name, and its id comes from the lesson's
        // course id.
        YQMyCourseQuery myCourseQuery = new YQMyCourseQuery();
        myCourseQuery.getCourseData().setName(courseQuery.getCourseData().getOriginName());
        myCourseQuery.getCourseData().setAfterName(courseQuery.getCourseData().getAfterName());
        myCourseQuery.getCourseData().setId(lesson.getCourseId());
        myCourseQuery.getCourseData().setVip(courseQuery.getCourseData().isVip());
        myCourseQuery.getCourseData().setAllowedVips(courseQuery.getCourseData().getAllowedVips());

        List<YQTeacherInfo> mTeacherInfoList = new ArrayList<>();
        // Each lesson teacher becomes a YQTeacherInfo, with the profile photo stored as photoUrl;
        // a lesson with no teachers gives an empty list.
        for (YQTeacherInfoInLesson teacherInfoInLesson : lesson.getTeacherInfo()) {
            YQTeacherInfo teacherInfo = new YQTeacherInfo();
            teacherInfo.setName(teacherInfoInLesson.getName());
            teacherInfo.setId(teacherInfoInLesson.getId());
            teacherInfo.setPhotoUrl(teacherInfoInLesson.getProfilePhoto());
            mTeacherInfoList.add(teacherInfo);
        }
        myCourseQuery.getCourseData().setTeacherInfo(mTeacherInfoList);
        // The long end time is narrowed to int, so values above Integer.MAX_VALUE wrap around.
        myCourseQuery.getCourseData().setEndTime((int) lesson.getCourseEndTime());
        myCourseQuery.getCourseData().setCurrentPrice(lesson.getCoursePrice());
        myCourseQuery.setProgress(courseQuery.getProgress());

        // With no progress, the class-in-course progress stays unset, while the new query above
        // has already been given the null progress.
        if(courseQuery.getProgress() != null)
            videoIntentMessage.setClassInCourseProgress(courseQuery.getProgress().getClassInCourseProgress());
        // Contacts travel as a JSON string.
        videoIntentMessage.setContactsJson(YQGsonUtils.toJson(courseQuery.getCourseData().getContacts()));

        // The ad image and link are set only when non-empty; otherwise they keep the message's
        // defaults.
        if (!TextUtils.isEmpty(courseQuery.getCourseData().getAppraisalAdImg())) {
            videoIntentMessage.setAppraisalAdImg(courseQuery.getCourseData().getAppraisalAdImg());
        }
        if (!TextUtils.isEmpty(courseQuery.getCourseData().getAppraisalAdLink())) {
            videoIntentMessage.setAppraisalAdLink(courseQuery.getCourseData().getAppraisalAdLink());
        }

        // The consult tab fields are set only when metadata is present.
        if (courseQuery.getCourseData().getMetadata() != null) {
            videoIntentMessage.setConsultTabName(courseQuery.getCourseData().getMetadata().getConsultTabName());
            videoIntentMessage.setConsultTabNeedBg(courseQuery.getCourseData().getMetadata().getConsultTabNeedBg());
        }
        videoIntentMessage.setCourseQuery(myCourseQuery);
        videoIntentMessage.setTeacherIds(lessonsDataModel.getTeacherIds(lesson));
        videoIntentMessage.setTeacherNames(lessonsDataModel.getTeacherNames(lesson));
        videoIntentMessage.setTeacherPhotos(lessonsDataModel.getTeacherPhotos(lesson));
        // Equivalent to passing hasFreeTry straight through.
        if (hasFreeTry) {
            videoIntentMessage.setHasFreeTry(true);
        } else {
            videoIntentMessage.setHasFreeTry(false);
        }
        videoIntentMessage.setCourseBought(courseQuery.isBought());
        videoIntentMessage.setVipCourse(isVipCourse);
        videoIntentMessage.setHasProtocolNumber(lessonsDataModel.hasProtocolNumber());
        // A protocol number takes precedence over purchase. Bought with a protocol number gives
        // "2", bought without one gives "1", and neither gives an empty string.
        videoIntentMessage.setStatusTag(resolveStatusTag(courseQuery.isBought(), lessonsDataModel.hasProtocolNumber()));

        return videoIntentMessage;
    }
    private String resolveStatusTag(boolean isBought, boolean hasProtocolNumber) {
        if (hasProtocolNumber) {
            return "2";
        } else if(isBought) {
            return "1";
        }else {
            return "";
        }
    }
}
