package com.zalravia.base.play;

import android.view.View;

import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.play.view.PlayView;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;

/**
 * Base of the lesson video screens (YQShareBaseVideoActivity, YQShareBaseDataBindingActivity).
 * It holds what the screen plays (course, lesson, classroom) and what its fragments and views
 * call on it: the "[mm:ss]" marker of the current play position, which a comment can insert, the
 * seek to a marker tapped in a comment, and the player, chat and purchase actions each video
 * screen supplies from its own player.
 */
public abstract class YQBaseVideoActivity extends ShareBaseActivity {

    protected int courseId;
    protected String courseName;
    protected YQCourseQuery courseQuery;
    protected YQLesson lesson;
    protected YQRoom room;
    protected int lessonAdId;
    /** The source the screen was entered from, as the caller passed it. */
    protected String entryInfo;
    protected boolean noPlayLesson;
    /** True while the copy-contact dialog of the consult tab is open. */
    protected boolean copyDialogShowing;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public YQCourseQuery getCourseQuery() {
        return courseQuery;
    }

    public void setCourseQuery(YQCourseQuery courseQuery) {
        this.courseQuery = courseQuery;
    }

    /** The course being played (the course query the screen was opened with). */
    public YQCourse getCurrentCourse() {
        return courseQuery;
    }

    /** The lesson being played; null before the screen has one. */
    public YQLesson getLesson() {
        return lesson;
    }

    public void setLesson(YQLesson lesson) {
        this.lesson = lesson;
    }

    /** The classroom the lesson plays in; null before it is resolved. */
    public YQRoom getRoom() {
        return room;
    }

    public void setRoom(YQRoom room) {
        this.room = room;
    }

    public int getLessonAdId() {
        return lessonAdId;
    }

    public void setLessonAdId(int lessonAdId) {
        this.lessonAdId = lessonAdId;
    }

    public void setEntryInfo(String entryInfo) {
        this.entryInfo = entryInfo;
    }

    /** True for a lesson that has no video to play (only its tabs are shown). */
    public boolean isNoPlayLesson() {
        return noPlayLesson;
    }

    public void setNoPlayLesson(boolean noPlayLesson) {
        this.noPlayLesson = noPlayLesson;
    }

    public boolean isCopyDialogShowing() {
        return copyDialogShowing;
    }

    public void setCopyDialogShowing(boolean showing) {
        this.copyDialogShowing = showing;
    }

    /** Shows (true) or hides the "back to the newest" button of a chat or note list. */
    public void setBackBottomVisible(boolean visible, View backBottom) {
        if (backBottom != null) {
            backBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The current play position as a "[mm:ss]" marker. */
    public abstract String getTimeMarker();

    /** Seeks the lesson to a "[mm:ss]" marker. */
    public abstract void onSeekToTime(String timeMarker);

    /** Reloads the curriculum tab (the lesson list shown beside the video). */
    public abstract void onCurriculumRefresh();

    /** The live player's view (a ChatTextFilter for Gensee rooms), or null. */
    public abstract PlayView getPlayView();

    /** True when the course is a study-together (group) course. */
    public abstract boolean isTogetherCourse();

    public abstract void pauseVideo();

    /** Seeks the lesson to a position in milliseconds. */
    public abstract void seekTo(long positionMs);

    /** True while the intro clip plays before the lesson, when the time axis does not seek. */
    public abstract boolean isPlayerPrepared();

    /** Pauses the players before the screen opens another page or dialog over the video. */
    public abstract void pauseForDialog();

    /** Sends a chat message to the live room. */
    public abstract void sendChatMessage(String content);

    /** True when the room does not let guests chat. */
    public abstract boolean isTouristBanned();

    /** The guest tapped the "guests may not chat" notice. */
    public abstract void onBanTouristsClick();

    /** Opens the note tab. */
    public abstract void showNoteTab();

    /** Shows the chat input under the video (the user wants to speak). */
    public abstract void showBottomChatView();

    /** The teacher let the user speak: opens the microphone. */
    public abstract void openMic();

    /** True when the note list shows the buy prompt in place of notes. */
    public abstract boolean shouldShowBuyPrompt();

    /** Plays another lesson of the course (picked in the curriculum tab). */
    public abstract void playLesson(YQLesson lesson);

    /** Opens the purchase of the course. */
    public abstract void buyCourse();

    /** The user confirmed the exam target in the target sheet before buying. */
    public abstract void onTargetInfoLoaded(YQTargetInfoInProgress progress);
}
