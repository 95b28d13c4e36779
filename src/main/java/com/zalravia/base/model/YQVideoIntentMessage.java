/*
 * Carries the values a lesson player screen starts with, across the Parcel boundary. Callers fill
 * it through setters, many of which are aliases writing one shared field, so the last write wins.
 * Getters read the values back, some under names that differ from the field. writeToParcel and the
 * protected Parcel constructor move every field in one fixed order, and CREATOR rebuilds the
 * object on the receiving side from that order alone.
 */
package com.zalravia.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQClassInCourseProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;
import com.zalravia.logicprocessor.model.message.YQAd;

import java.util.ArrayList;

/**
 * What a lesson player screen is opened with (bundle key "INTENT_VIDEO_MESSAGE"): the lesson and
 * classroom, the course it belongs to, teachers, consult tab, live ads and the flags that decide
 * how the player behaves. Screens fill it through the setters; several setter names write the same
 * value.
 */
public class YQVideoIntentMessage implements Parcelable {

    /**
     * The object-typed fields (lesson through course, plus the ads list, teacher video info and
     * progress) travel through Parcel.writeValue. Each must therefore be a type Parcel can write,
     * such as Parcelable, Serializable or a list of these, or writeToParcel throws. A null is
     * written as a null tag and read back as null.
     */
    private YQLesson lesson;
    private YQRoom room;
    private YQMyCourseQuery myCourseQuery;
    private YQTogetherCourseQuery togetherCourseQuery;
    private YQCourse course;
    /**
     * Teacher ids, names and photos are each held as one string; this class neither splits nor
     * joins them.
     */
    private String teacherIds;
    private String teacherNames;
    private String teacherPhotos;
    /**
     * setContacts and setContactsJson both write this field, and getContactJson returns it; the
     * text is stored as given, without parsing.
     */
    private String contactsJson;
    private String consultTabName;
    /**
     * An int rather than a flag: getConsultTabIconType returns it unchanged, so any value set
     * round-trips, not only 0 or 1.
     */
    private int consultTabNeedBg;
    private ArrayList<YQAd> togetherAds;
    /**
     * Written only by its four flag setters and never derived from togetherAds, so it can be true
     * while the list is null or empty.
     */
    private boolean hasTogetherAds;
    private String appraisalAdImg;
    private String appraisalAdLink;
    /**
     * Nine alias setters write this one flag and the last call wins; for example, setLive(true)
     * followed by setShowLive(false) leaves it false.
     */
    private boolean live;
    private boolean liveStarted;
    private boolean preview;
    /**
     * Seven alias setters, from setOffline to setFromDownloadList, all write this single flag.
     */
    private boolean offline;
    private boolean trial;
    private boolean tryLesson;
    private boolean freeLesson;
    private boolean together;
    /**
     * Shared by seven setters, setTitle among them, so a title set after setSource replaces the
     * source; getSourceTag and getForwardTag both return whichever was written last.
     */
    private String sourceTag;
    private int examType;
    private YQVideoUrlInTeacherInfo teacherVideoInfo;
    private YQClassInCourseProgress classInCourseProgress;
    private int courseTryCount;
    private boolean muted;
    private boolean autoPlay;
    private boolean playbackAllowed;
    private boolean shareable;
    private boolean bought;
    /**
     * Defaults to 0 until setEndTime or setLessonEndTime runs; it is parceled with writeLong, so
     * the full 64-bit value survives.
     */
    private long endTime;
    private String commentHint;
    private String commentTags;
    private String commentTitle;
    private boolean pdfTry;
    private boolean lessonMode;
    private boolean fromDeepLink;
    private int courseType;
    private String statusTag;
    private boolean hasProtocolNumber;
    private boolean showAppraisal;
    private boolean replay;
    private String launchParam;
    private String entryInfo;
    private int classId;
    private String recordUrl;
    private String videoToken;
    private boolean miniCourse;
    private boolean fromAudition;
    /**
     * fromHome and the three stat strings are the last entries of both writeToParcel and the
     * Parcel constructor; a new field has to go at the same position in both methods.
     */
    private boolean fromHome;
    private String statSource;
    private String statPage;
    private String statTab;

    /**
     * Every field starts at its Java default (null, 0 or false) until a setter runs.
     */
    public YQVideoIntentMessage() {
    }

    public void setLesson(YQLesson value) {
        this.lesson = value;
    }

    public YQLesson getLesson() {
        return lesson;
    }

    public void setRoom(YQRoom value) {
        this.room = value;
    }

    public YQRoom getRoom() {
        return room;
    }

    /**
     * Returns the room, the same object as getRoom, not the course field.
     */
    public YQRoom getCourseInfo() {
        return room;
    }

    /**
     * setCourseQuery and setMyCourseQuery write the same field, so whichever runs last is kept.
     */
    public void setCourseQuery(YQMyCourseQuery value) {
        this.myCourseQuery = value;
    }

    public void setMyCourseQuery(YQMyCourseQuery value) {
        this.myCourseQuery = value;
    }

    public YQMyCourseQuery getCourseQuery() {
        return myCourseQuery;
    }

    public YQMyCourseQuery getMyCourseQuery() {
        return myCourseQuery;
    }

    public YQMyCourseQuery getPersonalCourse() {
        return myCourseQuery;
    }

    /**
     * getPersonalCourse and getTryInfo return the same object as getCourseQuery; no separate try
     * data is stored.
     */
    public YQMyCourseQuery getTryInfo() {
        return myCourseQuery;
    }

    public void setTogetherCourseQuery(YQTogetherCourseQuery value) {
        this.togetherCourseQuery = value;
    }

    public void setTogetherQuery(YQTogetherCourseQuery value) {
        this.togetherCourseQuery = value;
    }

    /**
     * Returns the value written by either setTogetherCourseQuery or setTogetherQuery.
     */
    public YQTogetherCourseQuery getCourseTogether() {
        return togetherCourseQuery;
    }

    public void setCourse(YQCourse course) {
        this.course = course;
    }

    public YQCourse getCourse() {
        return course;
    }

    public void setTeacherIds(String value) {
        this.teacherIds = value;
    }

    public String getTeacherIds() {
        return teacherIds;
    }

    public void setTeacherNames(String value) {
        this.teacherNames = value;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    /**
     * Returns the whole teacherNames string, exactly as getTeacherNames does.
     */
    public String getTeacherName() {
        return teacherNames;
    }

    public void setTeacherPhotos(String value) {
        this.teacherPhotos = value;
    }

    public String getTeacherPhotos() {
        return teacherPhotos;
    }

    /**
     * getTeacherAvatars and getTeacherImage both return the teacherPhotos string.
     */
    public String getTeacherAvatars() {
        return teacherPhotos;
    }

    public String getTeacherImage() {
        return teacherPhotos;
    }

    public void setContacts(String value) {
        this.contactsJson = value;
    }

    public void setContactsJson(String value) {
        this.contactsJson = value;
    }

    public String getContactJson() {
        return contactsJson;
    }

    public void setConsultTabName(String value) {
        this.consultTabName = value;
    }

    public String getConsultTabTitle() {
        return consultTabName;
    }

    public void setConsultTabNeedBg(int value) {
        this.consultTabNeedBg = value;
    }

    /**
     * Returns the value stored by setConsultTabNeedBg.
     */
    public int getConsultTabIconType() {
        return consultTabNeedBg;
    }

    public void setTogetherAds(ArrayList<YQAd> value) {
        this.togetherAds = value;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this message and in
     * anything parceled from it afterwards.
     */
    public ArrayList<YQAd> getAdList() {
        return togetherAds;
    }

    public void setHasTogetherAds(boolean value) {
        this.hasTogetherAds = value;
    }

    public void setHasAds(boolean value) {
        this.hasTogetherAds = value;
    }

    public void setShowAds(boolean value) {
        this.hasTogetherAds = value;
    }

    public void setShowTogetherAds(boolean value) {
        this.hasTogetherAds = value;
    }

    /**
     * Reads the flag written by any of setHasTogetherAds, setHasAds, setShowAds or
     * setShowTogetherAds.
     */
    public boolean isShowPromotion() {
        return hasTogetherAds;
    }

    public void setAppraisalAdImg(String value) {
        this.appraisalAdImg = value;
    }

    public void setAppraisalAdLink(String value) {
        this.appraisalAdLink = value;
    }

    public void setLive(boolean value) {
        this.live = value;
    }

    public void setLiveRoom(boolean value) {
        this.live = value;
    }

    public void setLiveMode(boolean value) {
        this.live = value;
    }

    public void setLiveCourse(boolean value) {
        this.live = value;
    }

    public void setCourseLive(boolean value) {
        this.live = value;
    }

    public void setRoomLive(boolean value) {
        this.live = value;
    }

    public void setShowLive(boolean value) {
        this.live = value;
    }

    public void setLiveChat(boolean value) {
        this.live = value;
    }

    public void setLiveTogether(boolean value) {
        this.live = value;
    }

    /**
     * setFromHome and the three stat setters fill the fields parceled last.
     */
    public void setFromHome(boolean value) {
        this.fromHome = value;
    }

    public void setStatSource(String value) {
        this.statSource = value;
    }

    public void setStatPage(String value) {
        this.statPage = value;
    }

    public void setStatTab(String value) {
        this.statTab = value;
    }

    /**
     * liveStarted is separate from live: setLiveStarted and setLiveSession write it, so live can
     * be true while liveStarted stays false.
     */
    public void setLiveStarted(boolean value) {
        this.liveStarted = value;
    }

    public void setLiveSession(boolean value) {
        this.liveStarted = value;
    }

    public void setPreview(boolean value) {
        this.preview = value;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setOffline(boolean value) {
        this.offline = value;
    }

    public void setOfflinePlay(boolean value) {
        this.offline = value;
    }

    public void setLocalFile(boolean value) {
        this.offline = value;
    }

    public void setDownloadMode(boolean value) {
        this.offline = value;
    }

    public void setDownloaded(boolean value) {
        this.offline = value;
    }

    public void setFromDownload(boolean value) {
        this.offline = value;
    }

    public void setFromDownloadList(boolean value) {
        this.offline = value;
    }

    /**
     * setTrial and setCanTry write one flag, which isTrial and isCanTry both read.
     */
    public void setTrial(boolean value) {
        this.trial = value;
    }

    public void setCanTry(boolean value) {
        this.trial = value;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isCanTry() {
        return trial;
    }

    /**
     * tryLesson is separate from trial, so setCanTry(true) leaves isTryLesson false; setTryLesson
     * and setHasFreeTry write it, and three getters read it.
     */
    public void setTryLesson(boolean value) {
        this.tryLesson = value;
    }

    public void setHasFreeTry(boolean value) {
        this.tryLesson = value;
    }

    public boolean isTryLesson() {
        return tryLesson;
    }

    public boolean isShowFreeTrial() {
        return tryLesson;
    }

    public boolean isFromUserTry() {
        return tryLesson;
    }

    public void setFreeLesson(boolean value) {
        this.freeLesson = value;
    }

    public boolean isFreeLesson() {
        return freeLesson;
    }

    /**
     * Four setters, including setFromFreeLive, write the single together flag read by isTogether.
     */
    public void setTogether(boolean value) {
        this.together = value;
    }

    public void setTogetherCourse(boolean value) {
        this.together = value;
    }

    public void setFromTogether(boolean value) {
        this.together = value;
    }

    public void setFromFreeLive(boolean value) {
        this.together = value;
    }

    public boolean isTogether() {
        return together;
    }

    public void setSource(String value) {
        this.sourceTag = value;
    }

    public void setSourcePage(String value) {
        this.sourceTag = value;
    }

    public void setSourceTag(String value) {
        this.sourceTag = value;
    }

    public void setFromTag(String value) {
        this.sourceTag = value;
    }

    public void setFromPage(String value) {
        this.sourceTag = value;
    }

    public void setForwardTag(String value) {
        this.sourceTag = value;
    }

    /**
     * Writes sourceTag, the same field as setSource and its aliases, so it replaces any source set
     * before it.
     */
    public void setTitle(String value) {
        this.sourceTag = value;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getForwardTag() {
        return sourceTag;
    }

    /**
     * setExamType, setExamTestType and setExamTypeFlag share one int, which getExamType returns.
     */
    public void setExamType(int value) {
        this.examType = value;
    }

    public void setExamTestType(int value) {
        this.examType = value;
    }

    public void setExamTypeFlag(int value) {
        this.examType = value;
    }

    public int getExamType() {
        return examType;
    }

    /**
     * Three setters write teacherVideoInfo, and both getTeacherVideoInfo and getVideoUrlInfo
     * return it.
     */
    public void setTeacherVideoInfo(YQVideoUrlInTeacherInfo value) {
        this.teacherVideoInfo = value;
    }

    public void setVideoUrlInfo(YQVideoUrlInTeacherInfo value) {
        this.teacherVideoInfo = value;
    }

    public void setTeacherVideoUrl(YQVideoUrlInTeacherInfo value) {
        this.teacherVideoInfo = value;
    }

    public YQVideoUrlInTeacherInfo getTeacherVideoInfo() {
        return teacherVideoInfo;
    }

    public YQVideoUrlInTeacherInfo getVideoUrlInfo() {
        return teacherVideoInfo;
    }

    public void setClassInCourseProgress(YQClassInCourseProgress value) {
        this.classInCourseProgress = value;
    }

    public YQClassInCourseProgress getClassInCourseProgress() {
        return classInCourseProgress;
    }

    public void setCourseTryCount(int value) {
        this.courseTryCount = value;
    }

    public int getCourseTryCount() {
        return courseTryCount;
    }

    public void setMuted(boolean value) {
        this.muted = value;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setAutoPlay(boolean value) {
        this.autoPlay = value;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * setAllowSeek, setPlaybackAllowed and setPlaybackEnabled all write playbackAllowed.
     */
    public void setAllowSeek(boolean value) {
        this.playbackAllowed = value;
    }

    public void setPlaybackAllowed(boolean value) {
        this.playbackAllowed = value;
    }

    public void setPlaybackEnabled(boolean value) {
        this.playbackAllowed = value;
    }

    public void setShareable(boolean value) {
        this.shareable = value;
    }

    public void setShowShare(boolean value) {
        this.shareable = value;
    }

    /**
     * setBuy, setCourseBought and setVipCourse all write the bought flag.
     */
    public void setBuy(boolean value) {
        this.bought = value;
    }

    public void setCourseBought(boolean value) {
        this.bought = value;
    }

    public void setVipCourse(boolean value) {
        this.bought = value;
    }

    /**
     * Returns the bought flag set by any of the three setters above.
     */
    public boolean isAfterSaleAvailable() {
        return bought;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setLessonEndTime(long value) {
        this.endTime = value;
    }

    public void setCommentHint(String value) {
        this.commentHint = value;
    }

    public void setCommentTags(String value) {
        this.commentTags = value;
    }

    public void setCommentTitle(String value) {
        this.commentTitle = value;
    }

    public void setPdfTry(boolean value) {
        this.pdfTry = value;
    }

    /**
     * Returns the flag written by setPdfTry.
     */
    public boolean isLectureNotesVisible() {
        return pdfTry;
    }

    public void setLessonMode(boolean value) {
        this.lessonMode = value;
    }

    public void setFromCourse(boolean value) {
        this.lessonMode = value;
    }

    /**
     * Returns lessonMode, as written by setLessonMode or setFromCourse.
     */
    public boolean isSceneLesson() {
        return lessonMode;
    }

    /**
     * setFromDeepLink, setFromLivePopup and setFromWatchLog share this flag, which isSpecialEntry
     * reads.
     */
    public void setFromDeepLink(boolean value) {
        this.fromDeepLink = value;
    }

    public void setFromLivePopup(boolean value) {
        this.fromDeepLink = value;
    }

    public void setFromWatchLog(boolean value) {
        this.fromDeepLink = value;
    }

    public boolean isSpecialEntry() {
        return fromDeepLink;
    }

    /**
     * setCourseType, setVideoType and setCourseFlag all write courseType.
     */
    public void setCourseType(int value) {
        this.courseType = value;
    }

    public void setVideoType(int value) {
        this.courseType = value;
    }

    public void setCourseFlag(int value) {
        this.courseType = value;
    }

    public void setStatusTag(String value) {
        this.statusTag = value;
    }

    public void setHasProtocolNumber(boolean value) {
        this.hasProtocolNumber = value;
    }

    /**
     * Returns the flag written by setHasProtocolNumber.
     */
    public boolean isPreSaleLesson() {
        return hasProtocolNumber;
    }

    public void setShowAppraisal(boolean value) {
        this.showAppraisal = value;
    }

    /**
     * setReplay and setStandalone both write the replay flag.
     */
    public void setReplay(boolean value) {
        this.replay = value;
    }

    public void setStandalone(boolean value) {
        this.replay = value;
    }

    public String getLaunchParam() {
        return launchParam;
    }

    public String getEntryInfo() {
        return entryInfo;
    }

    public int getClassId() {
        return classId;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    /** The recording a replay plays (YQVideoPlayLayout hands it to the VOD player): its room's live id. */
    public void setRecordUrl(String value) {
        this.recordUrl = value;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public boolean isMiniCourse() {
        return miniCourse;
    }

    public boolean isFromAudition() {
        return fromAudition;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel holds no field names,
     * so one dropped or moved read shifts every later value; for example, skipping the teacherIds
     * read would put the names string into teacherIds. Other code reaches this constructor through
     * CREATOR.
     */
    protected YQVideoIntentMessage(Parcel in) {
        // readValue needs a class loader to rebuild the Parcelable or Serializable objects that
        // writeValue stored; this class's own loader is passed.
        ClassLoader loader = getClass().getClassLoader();
        lesson = (YQLesson) in.readValue(loader);
        room = (YQRoom) in.readValue(loader);
        myCourseQuery = (YQMyCourseQuery) in.readValue(loader);
        togetherCourseQuery = (YQTogetherCourseQuery) in.readValue(loader);
        course = (YQCourse) in.readValue(loader);
        teacherIds = in.readString();
        teacherNames = in.readString();
        teacherPhotos = in.readString();
        contactsJson = in.readString();
        consultTabName = in.readString();
        consultTabNeedBg = in.readInt();
        // The cast relies on writeToParcel having put the ads list in this slot; the element types
        // are not checked here.
        togetherAds = (ArrayList<YQAd>) in.readValue(loader);
        // Each boolean travels as one byte, written as 1 or 0 and read back as true for any
        // non-zero byte.
        hasTogetherAds = in.readByte() != 0;
        appraisalAdImg = in.readString();
        appraisalAdLink = in.readString();
        live = in.readByte() != 0;
        liveStarted = in.readByte() != 0;
        preview = in.readByte() != 0;
        offline = in.readByte() != 0;
        trial = in.readByte() != 0;
        tryLesson = in.readByte() != 0;
        freeLesson = in.readByte() != 0;
        together = in.readByte() != 0;
        sourceTag = in.readString();
        examType = in.readInt();
        teacherVideoInfo = (YQVideoUrlInTeacherInfo) in.readValue(loader);
        classInCourseProgress = (YQClassInCourseProgress) in.readValue(loader);
        courseTryCount = in.readInt();
        muted = in.readByte() != 0;
        autoPlay = in.readByte() != 0;
        playbackAllowed = in.readByte() != 0;
        shareable = in.readByte() != 0;
        bought = in.readByte() != 0;
        // Read with readLong to match the writeLong in writeToParcel; any width mismatch would
        // misalign every field after it.
        endTime = in.readLong();
        commentHint = in.readString();
        commentTags = in.readString();
        commentTitle = in.readString();
        pdfTry = in.readByte() != 0;
        lessonMode = in.readByte() != 0;
        fromDeepLink = in.readByte() != 0;
        courseType = in.readInt();
        statusTag = in.readString();
        hasProtocolNumber = in.readByte() != 0;
        showAppraisal = in.readByte() != 0;
        replay = in.readByte() != 0;
        launchParam = in.readString();
        entryInfo = in.readString();
        classId = in.readInt();
        recordUrl = in.readString();
        videoToken = in.readString();
        miniCourse = in.readByte() != 0;
        fromAudition = in.readByte() != 0;
        // fromHome and the stat strings are read last, matching their place at the end of
        // writeToParcel.
        fromHome = in.readByte() != 0;
        statSource = in.readString();
        statPage = in.readString();
        statTab = in.readString();
    }

    /**
     * Any field added to the class must be written here and read in the Parcel constructor at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, which is how a null lesson or room comes
        // back as null.
        dest.writeValue(lesson);
        dest.writeValue(room);
        dest.writeValue(myCourseQuery);
        dest.writeValue(togetherCourseQuery);
        dest.writeValue(course);
        // writeString accepts null, and the reader gets null back for that slot.
        dest.writeString(teacherIds);
        dest.writeString(teacherNames);
        dest.writeString(teacherPhotos);
        dest.writeString(contactsJson);
        dest.writeString(consultTabName);
        dest.writeInt(consultTabNeedBg);
        dest.writeValue(togetherAds);
        // true is written as byte 1 and false as 0; the constructor turns any non-zero byte back
        // into true.
        dest.writeByte((byte) (hasTogetherAds ? 1 : 0));
        dest.writeString(appraisalAdImg);
        dest.writeString(appraisalAdLink);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (liveStarted ? 1 : 0));
        dest.writeByte((byte) (preview ? 1 : 0));
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeByte((byte) (trial ? 1 : 0));
        dest.writeByte((byte) (tryLesson ? 1 : 0));
        dest.writeByte((byte) (freeLesson ? 1 : 0));
        dest.writeByte((byte) (together ? 1 : 0));
        dest.writeString(sourceTag);
        dest.writeInt(examType);
        dest.writeValue(teacherVideoInfo);
        dest.writeValue(classInCourseProgress);
        dest.writeInt(courseTryCount);
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeByte((byte) (playbackAllowed ? 1 : 0));
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeByte((byte) (bought ? 1 : 0));
        dest.writeLong(endTime);
        dest.writeString(commentHint);
        dest.writeString(commentTags);
        dest.writeString(commentTitle);
        dest.writeByte((byte) (pdfTry ? 1 : 0));
        dest.writeByte((byte) (lessonMode ? 1 : 0));
        dest.writeByte((byte) (fromDeepLink ? 1 : 0));
        dest.writeInt(courseType);
        dest.writeString(statusTag);
        dest.writeByte((byte) (hasProtocolNumber ? 1 : 0));
        dest.writeByte((byte) (showAppraisal ? 1 : 0));
        dest.writeByte((byte) (replay ? 1 : 0));
        dest.writeString(launchParam);
        dest.writeString(entryInfo);
        dest.writeInt(classId);
        dest.writeString(recordUrl);
        dest.writeString(videoToken);
        dest.writeByte((byte) (miniCourse ? 1 : 0));
        dest.writeByte((byte) (fromAudition ? 1 : 0));
        dest.writeByte((byte) (fromHome ? 1 : 0));
        dest.writeString(statSource);
        dest.writeString(statPage);
        dest.writeString(statTab);
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to unmarshal the class; createFromParcel
     * passes the parcel to the protected constructor.
     */
    public static final Creator<YQVideoIntentMessage> CREATOR = new Creator<YQVideoIntentMessage>() {
        @Override
        public YQVideoIntentMessage createFromParcel(Parcel in) {
            return new YQVideoIntentMessage(in);
        }

        @Override
        public YQVideoIntentMessage[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to
            // populate when it reads arrays of this type.
            return new YQVideoIntentMessage[size];
        }
    };
}
