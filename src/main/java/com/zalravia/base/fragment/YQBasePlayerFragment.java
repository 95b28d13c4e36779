/*
 * Extends the base fragment with the steps from a lesson to a playing classroom. loadClassroom or
 * retryLoad first checks for an active network, then asks the lesson repository for the classroom
 * of courseId and lesson; a successful reply reaches onRoomLoaded, which stores the room and
 * either calls onPlayerReady in replay mode or starts playback. Playback ends in playWithQuery, an
 * empty hook for subclasses, which receives the teacher names joined from the lesson. courseId,
 * lesson, isReplayMode and togetherQuery are read but never assigned here, so subclasses set them
 * before loading.
 */
package com.zalravia.base.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.LessonStateResolver;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * 课程播放器基础碎片
 */
public abstract class YQBasePlayerFragment extends YQBaseFragment
{
    /**
     * 当前课程ID
     */
    protected int courseId;

    /**
     * 当前课程
     */
    protected YQLesson lesson;

    /**
     * 当前教室
     */
    protected YQRoom room;

    /**
     * 当前课程是否为回放模式
     */
    protected boolean isReplayMode;

    /**
     * 一起学课程查询参数
     */
    protected YQTogetherCourseQuery togetherQuery;

    /**
     * 播放器上下文
     */
    private YQBaseActivity playerActivity;

    /**
     * 检测网络，并加载教室
     */
    private void checkNetworkAndLoad(int type)
    {
        // Each missing piece (context, connectivity service, active network) ends the call
        // silently, with no request sent and loading left as it was.
        if (context == null)
        {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null)
        {
            return;
        }

        //通过NetworkInfo判断是否连上wifi
        boolean isWiFi = (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        // On a non-Wi-Fi network loading is dismissed before the request, while on Wi-Fi it stays
        // until later code dismisses it; the request is made in both cases.
        if (!isWiFi)
        {
            dismissLoading();
        }

        requestClassroom(type);
    }

    /**
     * 请求教室
     */
    private void requestClassroom(int type)
    {
        // type passes through untouched: loadClassroom always sends 0, and retryLoad sends the
        // caller's value.
        Injection.provideLessonRepository().getCourseClassroom(courseId, lesson, type, new YQICourseCallback<YQRoom>() {
            @Override
            public void onSuccess(YQRoom data)
            {
                // A null room is ignored; otherwise the lesson's try-watch flag is copied onto the
                // room before onRoomLoaded sees it.
                if (data != null)
                {
                    data.setIsTryWatch(lesson.getIsTryWatch());
                    onRoomLoaded(data);
                }
            }

            @Override
            public void onFailure(ApiException e)
            {
                // Returns early without a context; only code 615 gets the live-to-record dialog,
                // and every other code gets the generic error message, with no logout or
                // maintenance branch as in handleRequestError.
                if (context == null)
                {
                    return;
                }

                dismissLoading();

                if (e.getCode() == 615)
                {
                    ((YQBaseActivity)context).showCustomDialog(R.string.prompt,
                    getString(R.string.live_to_record),
                    R.string.ok,
                    0,
                    null,
                    null,
                    false);
                }
                else
                {
                    ((YQBaseActivity)context).showMessage(R.string.error, e.getMessage());
                }
            }
        });
    }

    /**
     * 加载教室
     */
    public void loadClassroom()
    {
        checkNetworkAndLoad(0);
    }

    /**
     * 获取老师名
     *
     * @return 老师名
     */
    public String getTeacherNames()
    {
        StringBuilder teacherNames = new StringBuilder();

        // Names are joined with the comma string resource, skipping null entries, e.g. teachers A,
        // null, B give "A", comma, "B"; a missing or empty list gives an empty string.
        if (lesson.getTeacherInfo() == null)
        {
            return teacherNames.toString();
        }

        int size = lesson.getTeacherInfo().size();

        for (int i = 0; i < size; i++)
        {
            if (lesson.getTeacherInfo().get(i).getName() != null)
            {
                if (teacherNames.length() > 0)
                {
                    teacherNames.append(getString(R.string.comma));
                }
                teacherNames.append(lesson.getTeacherInfo().get(i).getName());
            }
        }

        return teacherNames.toString();
    }

    /**
     * 获取教师相片
     *
     * @return 教师相片
     */
    public String getTeacherPhotos()
    {
        StringBuilder teacherPhotos = new StringBuilder();

        if (lesson.getTeacherInfo() == null)
        {
            return teacherPhotos.toString();
        }

        int size = lesson.getTeacherInfo().size();

        for (int i = 0; i < size; i++)
        {
            // Same join as getTeacherNames, applied to profile photos.
            if (lesson.getTeacherInfo().get(i).getProfilePhoto() != null)
            {
                if (teacherPhotos.length() > 0)
                {
                    teacherPhotos.append(getString(R.string.comma));
                }
                teacherPhotos.append(lesson.getTeacherInfo().get(i).getProfilePhoto());
            }
        }

        return teacherPhotos.toString();
    }

    /**
     * 获取老师ID
     *
     * @return 老师ID
     */
    public String getTeacherIds()
    {
        StringBuilder teacherIds = new StringBuilder();

        if (lesson.getTeacherInfo() == null)
        {
            return teacherIds.toString();
        }

        int size = lesson.getTeacherInfo().size();

        for (int i = 0; i < size; i++)
        {
            // Ids equal to 0 are skipped, so a lesson whose teachers all have id 0 yields an empty
            // string.
            if (lesson.getTeacherInfo().get(i).getId() != 0)
            {
                if (teacherIds.length() > 0)
                {
                    teacherIds.append(getString(R.string.comma));
                }
                teacherIds.append(lesson.getTeacherInfo().get(i).getId());
            }
        }

        return teacherIds.toString();
    }

    /**
     * 重试载入
     */
    public void retryLoad(int type)
    {
        checkNetworkAndLoad(type);
    }

    /**
     * 播放非课程
     */
    protected void startNoPlayLesson()
    {
        // This local room shadows the field, so the room field is not updated; the room carries
        // only the course id, lesson id and the no-play flag.
        YQRoom room = new YQRoom();
        room.setCourseId(courseId);
        room.setLessonId(lesson.getId());
        room.setNoPlayLesson(true);
        // Calls playWithQuery directly with no together query, and unlike startPlayer it does not
        // dismiss loading.
        playWithQuery(courseId, lesson, room, getTeacherNames(), null);
    }

    /**
     * 显示支付对话框
     *
     * @param listener 监听器
     */
    public void showPayChannelDialog(YQPayChannelDialog.PayChannelCallback listener)
    {
        if (context == null)
        {
            return;
        }

        ((YQBaseActivity)context).showPayChannelDialog(createPayChannelDialog(), listener);
    }

    /**
     * 创建支付对话框
     */
    public YQPayChannelDialog createPayChannelDialog()
    {
        // Subclasses can override this factory to supply a different dialog to
        // showPayChannelDialog.
        return new YQPayChannelDialog();
    }

    /**
     * 教室加载完成
     *
     * @param payload 进入教室荷载数据
     */
    public void onRoomLoaded(YQRoom payload)
    {
        // The room is stored before branching so that onPlayerReady and startPlayer both read it.
        room = payload;

        if (isReplayMode)
        {
            onPlayerReady();
        }
        else
        {
            // 启动播放器
            startPlayer();
        }
    }

    /**
     * 开始播放
     */
    protected void startPlayback(int courseId, YQLesson lesson, YQRoom room, String teacherName)
    {
        // Passes a null together query; startPlayer takes this path only when togetherQuery is
        // null, so subclasses can override the plain case alone.
        playWithQuery(courseId, lesson, room, teacherName, null);
    }

    /**
     * 在课程中启动播放器
     */
    public void startPlayer()
    {
        if (togetherQuery == null)
        {
            startPlayback(courseId, lesson, room, getTeacherNames());
        }
        else
        {
            playWithQuery(courseId, lesson, room, getTeacherNames(), togetherQuery);
        }

        // Loading is dismissed after the play call returns, on either branch.
        dismissLoading();
    }

    /**
     * 绑定上下文
     *
     * @param context 上下文
     */
    @Override
    public void onAttach(Context context)
    {
        // Assigned before super.onAttach, which casts the same context to YQBaseActivity.
        playerActivity = (YQBaseActivity)context;

        super.onAttach(context);
    }

    /**
     * 课程类型是否可以直接访问
     *
     * @param lessonStatus 课程状态
     *
     * @return 课程类型是否可以直接访问
     */
    protected boolean canAccessCourseType(LessonStatusResolver.LessonStatus lessonStatus)
    {
        // When isLoggedIn is false every status is accessible; otherwise exactly five statuses
        // return true and all others fall through to false, and a null status throws
        // NullPointerException at the switch.
        if (!isLoggedIn)
        {
            return true;
        }

        switch (lessonStatus)
        {
            case PRICE_FREE:
            case RECOMMEND_FREE:
            // 直播
            case LIVE:
            case TODAY_RECORD:
            case SUBSCRIBE:
                return true;
        }

        return false;
    }

    /**
     * 课程类型是否可以直接访问
     *
     * @param lessonState 课程状态
     *
     * @return 课程类型是否可以直接访问
     */
    protected boolean canAccessLessonType(LessonStateResolver.LessonState lessonState)
    {
        // Same rule as canAccessCourseType but over LessonStateResolver states, with NO_SUBSCRIBE
        // added for six accessible states in all.
        if (!isLoggedIn)
        {
            return true;
        }

        switch (lessonState)
        {
            case PRICE_FREE:
            case RECOMMEND_FREE:
            case LIVE:
            case TODAY_RECORD:
            case SUBSCRIBE:
            case NO_SUBSCRIBE:
                return true;
        }

        return false;
    }

    /**
     * 播放器已经就绪
     */
    protected void onPlayerReady()
    {

    }

    /**
     * 开始用荷载数据开始课程（孙子类响应）
     */
    protected void playWithQuery(int courseId, YQLesson lesson, YQRoom room, String teacherName, YQTogetherCourseQuery togetherQuery)
    {

    }
}
