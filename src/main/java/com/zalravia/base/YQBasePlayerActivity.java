/*
 * Forms the base for player screens, holding the current lesson, room, course id and playback
 * flag. checkNetworkAndLoad asks the lesson repository for the classroom, and a successful result
 * goes to onRoomLoaded. That stores the room and either calls the playback hook or enterClassroom,
 * which picks a normal or a shared-classroom hook by whether togetherQuery is set. Subclasses fill
 * in these empty hooks. The class also joins teacher fields into comma strings and filters lesson
 * statuses.
 */
package com.zalravia.base;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalravia.R;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.LessonStateResolver;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * 播放页基类，负责加载课堂信息并进入课堂
 */

public abstract class YQBasePlayerActivity extends YQBaseActivity {
    protected YQLesson lesson;
    protected YQRoom room;
    protected int courseId;
    protected boolean isPlaybackMode;
    /**
     * When non-null, enterClassroom takes the shared-classroom path instead of the normal one.
     */
    public YQTogetherCourseQuery togetherQuery;

    private void loadClassroom(int vodCondition) {
        // A null room on success is ignored, so no hook runs and loading is not dismissed. A
        // non-null room first gets the lesson's try-watch flag copied onto it.
        Injection.provideLessonRepository().getCourseClassroom(courseId, lesson, vodCondition,
                new YQICourseCallback<YQRoom>() {

                    @Override
                    public void onSuccess(YQRoom room) {
                        if (room != null) {
                            room.setIsTryWatch(lesson.getIsTryWatch());
                            YQBasePlayerActivity.this.onRoomLoaded(room);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        dismissLoading();
                        // Only error code 615 gets a prompt dialog with the live_to_record text.
                        // Every other code shows the exception message under the error title.
                        if (exception.getCode() != 615) {
                            showMessage(R.string.error, exception.getMessage());
                        } else {
                            showCustomDialog(R.string.prompt
                                    , getString(R.string.live_to_record)
                                    , R.string.ok, 0, null, null, false);
                        }
                    }
                });
    }

    public void retryLoadClassroom() {
        // A retry always asks with vodCondition 0, whatever condition the first request used.
        int vodCondition = 0;
        checkNetworkAndLoad(vodCondition);
    }

    /**
     * 检查网络状态后加载课堂信息
     */
    public void checkNetworkAndLoad(final int vodCondition) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a service or an active network, nothing is loaded and no callback runs.
        if (mConnectivityManager == null
                || mConnectivityManager.getActiveNetworkInfo() == null) {
            // 设备没有连接网络时不做处理
            return;
        }
        // Both branches load the classroom. Only the non-Wi-Fi branch dismisses the loading
        // indicator before the request.
        if (mConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            loadClassroom(vodCondition);
            return;
        }
        dismissLoading();
        loadClassroom(vodCondition);
    }

    /**
     * Teachers whose id is 0 are skipped, and a comma is placed only between kept ids. For
     * example, ids 3, 0 and 7 give "3,7", and a null teacher list gives "".
     */
    public String getTeacherIds() {
        StringBuilder teacherId = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return teacherId.toString();
        }
        final int size = lesson.getTeacherInfo().size();
        for (int i = 0; i < size; i++) {
            if (lesson.getTeacherInfo().get(i).getId() != 0) {
                if (teacherId.length() > 0) {
                    teacherId.append(",");
                }
                teacherId.append(lesson.getTeacherInfo().get(i).getId());
            }
        }
        return teacherId.toString();
    }

    public String getTeacherNames() {
        StringBuilder teacherName = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return teacherName.toString();
        }
        final int size = lesson.getTeacherInfo().size();
        // Here a separate flag replaces the length check, so a name counts as joined once
        // appended, even if it is empty.
        boolean joined = false;
        for (int i = 0; i < size; i++) {
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                if (joined) {
                    teacherName.append(",");
                }
                teacherName.append(lesson.getTeacherInfo().get(i).getName());
                joined = true;
            }
        }
        return teacherName.toString();
    }

    /**
     * Photos follow the same pattern as names: null entries are skipped and the rest are joined
     * with commas.
     */
    public String getTeacherPhotos() {
        StringBuilder teacherPhoto = new StringBuilder();
        if (lesson.getTeacherInfo() == null) {
            return teacherPhoto.toString();
        }
        final int size = lesson.getTeacherInfo().size();
        boolean joined = false;
        for (int i = 0; i < size; i++) {
            if (lesson.getTeacherInfo().get(i).getProfilePhoto() != null) {
                if (joined) {
                    teacherPhoto.append(",");
                }
                teacherPhoto.append(lesson.getTeacherInfo().get(i).getProfilePhoto());
                joined = true;
            }
        }
        return teacherPhoto.toString();
    }

    /**
     * 重新加载房间信息
     */
    public void reloadClassroom(int vodCondition) {
        checkNetworkAndLoad(vodCondition);
    }

    public void onRoomLoaded(YQRoom room) {
        this.room = room;
        // In playback mode the room goes to onRecordRoomLoaded, otherwise the classroom is entered
        // straight away.
        if (isPlaybackMode) {
            onRecordRoomLoaded();
        } else {
            enterClassroom();
        }
    }

    protected void onRecordRoomLoaded() {
    }

    /**
     * If the inherited isPrivacyAgreed flag is false, every status passes. Otherwise only the five
     * listed statuses pass.
     */
    protected boolean canAccessCourseFilterType(LessonStatusResolver.LessonStatus status) {
        if (!isPrivacyAgreed) {
            return true;
        }
        switch (status) {
            case PRICE_FREE:
            case RECOMMEND_FREE:
            case LIVE:
            case TODAY_RECORD:
            case SUBSCRIBE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Works like canAccessCourseFilterType but for the home-screen status enum. The allowed set
     * also includes NO_SUBSCRIBE.
     */
    protected boolean canAccessHomeCourseType(LessonStateResolver.LessonState status) {
        if (!isPrivacyAgreed) {
            return true;
        }
        switch (status) {
            case PRICE_FREE:
            case RECOMMEND_FREE:
            case LIVE:
            case TODAY_RECORD:
            case SUBSCRIBE:
            case NO_SUBSCRIBE:
                return true;
            default:
                return false;
        }
    }

    protected void enterNormalClassroom(int roomId, YQLesson lesson, YQRoom room, String teacherName) {

    }

    protected void enterTogetherClassroom(int roomId, YQLesson lesson, YQRoom room, String teacherName, YQTogetherCourseQuery togetherQuery) {

    }

    /**
     * Subclasses can override this to show a different dialog through showPayChannelDialog.
     */
    public YQPayChannelDialog createPayChannelDialog() {
        return new YQPayChannelDialog();
    }

    public void showPayChannelDialog(YQPayChannelDialog.PayChannelCallback payChannelCallback) {
        showChannelDialog(createPayChannelDialog(), payChannelCallback);
    }

    public void enterClassroom() {
        if (togetherQuery == null) {
            // courseId is passed as the room id argument to both hooks.
            enterNormalClassroom(courseId, lesson, room, getTeacherNames());
        } else {
            enterTogetherClassroom(courseId, lesson, room, getTeacherNames(), togetherQuery);
        }
        dismissLoading();
    }
}
