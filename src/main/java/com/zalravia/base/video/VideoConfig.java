/*
 * Holds the settings and view references for one video screen; callers fill it through setters and
 * the controllers read it back. Most getters return a field as stored, but a few choose what to
 * hand out: getActiveDocView falls back to a separately set Gensee document view,
 * getPolyvVideoView picks one of two player views by the polyv flag, and getGuestName builds and
 * caches a guest nickname on first read. Getters that reach through videoView or docView need the
 * matching setter to have run first.
 */
package com.zalravia.base.video;

import android.text.TextUtils;

import com.easefun.polyv.businesssdk.api.common.player.IPolyvBaseVideoView;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.GSVideoViewEx;
import com.gensee.view.LocalTextureVideoView;
import com.pelrinex.business.api.common.ppt.PLVPPTWebView;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.video.view.YQDocView;
import com.zalravia.base.video.view.YQVideoView;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

/**
 * <p>
 * 视频配置
 */
public class VideoConfig {

    private boolean live;
    private boolean useGensee;
    /**
     * Besides isPolyv(), read by getPolyvVideoView to choose between the two Polyv views.
     */
    private boolean polyv;
    private YQLesson lesson;

    private String courseId;
    private String liveId;
    private String recordUrl;
    private String joinPassword;
    private String title;
    /**
     * Null or empty until set or filled by getGuestName; a filled value is returned unchanged
     * afterwards.
     */
    private String guestName;

    private long userId;
    private long startTime;
    private int videoType;

    private boolean autoPlay;
    /**
     * GenseeRecordedPlayer plays recordUrl instead of liveId when this is true.
     */
    private boolean replay;
    private boolean showDoc;
    private boolean showChat;
    private boolean chatEnabled;
    private int displayMode;

    private int pageCount;
    private boolean interactive = false;
    /** True when the window is in portrait. */
    private boolean portraitScene;

    /**
     * Holds the Gensee and Polyv player views read by getGsVideoView and getPolyvVideoView.
     */
    private YQVideoView videoView;
    /**
     * Optional for getActiveDocView, which falls back to genseeDocView, but required by
     * getPptWebView and getDocViewGx.
     */
    private YQDocView docView;
    private GSVideoView genseeVideoView;
    private GSDocViewGx genseeDocView;
    private LocalTextureVideoView localVideoView;

    public boolean isShowDoc() {
        return showDoc;
    }

    public void setScene(boolean portrait) {
        this.portraitScene = portrait;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setDocView(YQDocView docView) {
        this.docView = docView;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setLesson(YQLesson lesson) {
        this.lesson = lesson;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setGenseeDocView(GSDocViewGx genseeDocView) {
        this.genseeDocView = genseeDocView;
    }

    public void setGenseeVideoView(GSVideoView genseeVideoView) {
        this.genseeVideoView = genseeVideoView;
    }

    public void setPolyv(boolean polyv) {
        this.polyv = polyv;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLocalVideoView(LocalTextureVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setJoinPassword(String joinPassword) {
        this.joinPassword = joinPassword;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setUseGensee(boolean useGensee) {
        this.useGensee = useGensee;
    }

    public void setShowDoc(boolean showDoc) {
        this.showDoc = showDoc;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setVideoView(YQVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Returns the document view inside docView when docView is set, otherwise genseeDocView, which
     * may itself be null if never set.
     */
    public GSDocViewGx getActiveDocView() {
        if (docView == null) {
            return genseeDocView;
        }

        return docView.getGsDocView();
    }

    public String getCourseId() {
        return courseId;
    }

    public YQLesson getLesson() {
        return lesson;
    }

    public int getPageCount() {
        return pageCount;
    }

    public GSVideoView getGenseeVideoView() {
        return genseeVideoView;
    }

    public String getLiveId() {
        return liveId;
    }

    public long getStartTime() {
        return startTime;
    }

    public LocalTextureVideoView getLocalVideoView() {
        return localVideoView;
    }

    public String getJoinPassword() {
        return joinPassword;
    }

    /**
     * Requires setDocView first.
     */
    public PLVPPTWebView getPptWebView() {
        return docView.getPolyvPPTWebView();
    }

    /**
     * polyv true gives videoView.plvVideoView, false gives videoView.plvPlaybackVideoView;
     * videoView must already be set.
     */
    public IPolyvBaseVideoView getPolyvVideoView() {
        if (polyv) {
            return videoView.plvVideoView;
        } else {
            return videoView.plvPlaybackVideoView;
        }
    }

    public int getVideoType() {
        return videoType;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Builds the nickname lazily: with nothing stored and a session without a phone, it keeps the
     * last six characters of the device id behind a prefix, e.g. ABCDEFGH12 gives 游客_EFGH12, which
     * is stored for later calls. With a phone, the empty or null value is returned and the check
     * repeats on the next call.
     */
    public String getGuestName() {
        if (TextUtils.isEmpty(guestName)) {
            String device = ScreenUtils2.getInstance().getDeviceId();
            // getDeviceId must return a non-null string, as its length is read directly; ids of
            // six characters or fewer are used whole.
            int length = device.length();
            if (length > 6) {
                device = device.substring(length - 6);
            }
            if (UserSession.getInstance().hasNoPhone()) {
                guestName = "游客_" + device;
            }
        }

        return guestName;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    /**
     * Reads through videoView; GenseeRecordedPlayer.initPlayer calls this, so setVideoView must
     * come first.
     */
    public GSVideoViewEx getGsVideoView() {
        return videoView.getGsVideoView();
    }

    /**
     * Unlike getActiveDocView there is no fallback here: docView must be set, and ensureDocView's
     * result goes to the Gensee VOD player.
     */
    public GSDocViewGx getDocViewGx() {
        return docView.ensureDocView();
    }

    public boolean isPolyv() {
        return polyv;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isReplay() {
        return replay;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isShowChat() {
        return showChat;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isUseGensee() {
        return useGensee;
    }
}
