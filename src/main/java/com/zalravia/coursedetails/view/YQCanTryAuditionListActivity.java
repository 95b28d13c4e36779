/*
 * Shows a list of trial lessons passed in by the launching intent and, when a tryable lesson is
 * tapped, runs it through a chain of checks before opening the video screen. A tap stores the
 * shared lesson field and prepares the lesson's SDK scene. Then checkAndStartLesson checks
 * connectivity and start time, checkNetworkAndEnter asks for confirmation off Wi-Fi, and
 * requestClassroom fetches the room. onClassroomLoaded stores the room, and openVideo builds the
 * video message from both fields, so lesson must be set before room is requested. A RESULT_OK for
 * request 998 closes this screen with the same result.
 */
package com.zalravia.coursedetails.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.coursedetails.adapter.YQAuditionListAdapter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;

/**
 * Registered with ARouter under this path, so other screens open the list by path rather than by
 * class.
 */
@Route(path = "/course_details/audition_list")
public class YQCanTryAuditionListActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnItemClickListener<YQLesson>  {
    
    /*********************************************************************/
     /*                              Object                              */
    /*********************************************************************/

    private YQLesson lesson;
    /**
     * Room from the last classroom request; onClassroomLoaded stores it just before enterVideo
     * reads it together with lesson.
     */
    protected YQRoom room;

    /*********************************************************************/
    /*                              Field                               */
    /*********************************************************************/
    private int courseId;

    /**
     * Runs only from the SDK scene callback. Start time is compared against server time in
     * seconds: a lesson starting at 1000 checked at 990 shows the not-begun dialog, while one
     * checked at 1000 or later moves on. It also overwrites courseId with the tapped lesson's
     * course id, which requestClassroom sends.
     */
    private void checkAndStartLesson() {
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        courseId = lesson.getCourseId();

        // With no connection only a toast is shown, and the start time is not examined.
        if (NetworkUtils.isConnected()) {
            if(lesson.getStartTime() > now){
                showConfirmDialog(R.string.prompt, this.getString(R.string.course_not_begin), R.string.got_it, 0, null, null);
            }else {
                checkNetworkAndEnter();
            }
        } else {
            showToast(R.string.no_network_message);
        }
    }

    private void initView() {
        // 1.初始化toolbar
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        // Lessons arrive as a parcelable list under INTENT_TO_AUDITION; this activity becomes the
        // adapter's click listener.
        ArrayList<YQLesson> list = getIntent().getParcelableArrayListExtra("INTENT_TO_AUDITION");
        YQBaseRecyclerView mRecyclerView = findViewById(R.id.audition_list);
        YQAuditionListAdapter adapter = new YQAuditionListAdapter(this);
        adapter.setItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        adapter.setItems(list);

    }

    /**
     * 请求课程教室
     */
    private void requestClassroom() {
        // The loading indicator shown here is hidden on every path: by openVideo and enterVideo
        // after success, or directly on a null room or a failure.
        showLoading();

        // courseId here is the tapped lesson's course id from checkAndStartLesson, not the intent
        // value read in onCreate.
        Injection.provideLessonRepository().getCourseClassroom(courseId, lesson, new YQICourseCallback<YQRoom>() {
            @Override
            public void onSuccess(YQRoom entity) {
                if (entity != null) {
                    onClassroomLoaded(entity);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                // Error code 615 gets its own dialog with the live_to_record text; any other code
                // shows the server's message under an error title.
                if (e.getCode() != 615) {
                    showMessage(R.string.error, e.getMessage());
                } else {
                    showCustomDialog(R.string.prompt, getString(R.string.live_to_record), R.string.ok, 0, null, null, false);
                }
            }
        });
    }

    /**
     * 检查网络并进入直播间
     */
    public void checkNetworkAndEnter() {
        // On Wi-Fi the classroom is requested at once; on any other network type the user must
        // confirm first.
        ConnectivityManager cm =  (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            requestClassroom();
        } else {
            hideLoading();
            // Only the positive button has a listener; cancel just closes the dialog and requests
            // nothing.
            showConfirmDialog(0, getString(R.string.not_wifi_handle), R.string.continue_watch, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Repeated fast taps on continue get a toast instead of sending more classroom
                    // requests.
                    if (ClickThrottle.isFastClick()) {
                        showToast(R.string.fast_text);
                    } else {
                        requestClassroom();
                    }
                }
            }, null);
        }
    }



    /**
     * 获取线索列表教师ids
     */
    public String getTeacherIds(){
        // Joins non-zero teacher ids with the localized comma string, adding it only before the
        // second and later entries; ids 5, 0 and 7 give 5, the comma string, then 7. A null
        // teacher list gives an empty string.
        StringBuilder ids = new StringBuilder();
        if(null == lesson.getTeacherInfo()){
            return ids.toString();
        }
        int size = lesson.getTeacherInfo().size();
        for (int i = 0; i < size; i++) {
            if (lesson.getTeacherInfo().get(i).getId() != 0) {
                if (ids.length() > 0) {
                    ids.append(getString(R.string.comma));
                }
                ids.append(lesson.getTeacherInfo().get(i).getId());
            }
        }
        return ids.toString();
    }

    /**
     * 获取线索列表教师名字
     */
    public String getTeacherNames(){
        // Same join as getTeacherIds, but skipping teachers whose name is null instead of those
        // whose id is 0.
        StringBuilder names = new StringBuilder();
        if(null == lesson.getTeacherInfo()){
            return names.toString();
        }
        int size = lesson.getTeacherInfo().size();
        for (int i = 0; i < size; i++) {
            if (lesson.getTeacherInfo().get(i).getName() != null) {
                if (names.length() > 0) {
                    names.append(getString(R.string.comma));
                }
                names.append(lesson.getTeacherInfo().get(i).getName());
            }
        }
        return names.toString();
    }

    /**
     * 获取线索列表教师头像
     */
    public String getTeacherPhotos(){
        // Same join again over profile photos, skipping null ones.
        StringBuilder names = new StringBuilder();
        if(null == lesson.getTeacherInfo()){
            return names.toString();
        }
        int size = lesson.getTeacherInfo().size();
        for (int i = 0; i < size; i++) {
            if (lesson.getTeacherInfo().get(i).getProfilePhoto() != null) {
                if (names.length() > 0) {
                    names.append(getString(R.string.comma));
                }
                names.append(lesson.getTeacherInfo().get(i).getProfilePhoto());
            }
        }
        return names.toString();
    }

    /**
     * 课程教室加载完成
     */
    public void onClassroomLoaded(YQRoom room) {
        // Stored before enterVideo, which hands both the lesson and room fields to openVideo.
        this.room = room;

        enterVideo();
    }

    /**
     * 打开直播间
     */
    protected void openVideo(YQLesson lesson, YQRoom room) {
        // The message is always a trial, online, non-replay entry; teacher strings come from the
        // joins above.
        YQVideoIntentMessage videoIntentMessage = new YQVideoIntentMessage();
        videoIntentMessage.setLesson(lesson);
        videoIntentMessage.setRoom(room);
        videoIntentMessage.setOffline(false);
        videoIntentMessage.setReplay(false);
        videoIntentMessage.setTrial(true);
        videoIntentMessage.setTeacherIds(getTeacherIds());
        videoIntentMessage.setTeacherNames(getTeacherNames());
        videoIntentMessage.setTeacherPhotos(getTeacherPhotos());
        // Ads are attached only for live rooms, and showAds is true exactly when the lesson's
        // together-ads list is non-empty.
        if (room.isLive()) {
            videoIntentMessage.setLive(true);
            videoIntentMessage.setShowAds(!lesson.getTogetherAds().isEmpty());
            videoIntentMessage.setTogetherAds(lesson.getTogetherAds());
        } else {
            videoIntentMessage.setLive(false);
        }
        // Without metadata the consult tab fields are left unset on the message.
        if(null != lesson.getMetadata()){
            videoIntentMessage.setConsultTabName(lesson.getMetadata().getConsultTabName());
            videoIntentMessage.setConsultTabNeedBg(lesson.getMetadata().getConsultTabNeedBg());
        }
        Bundle bundle = new Bundle();
        videoIntentMessage.setSourceTag("YQWelfareLessonFragment");
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoIntentMessage);
        navigateVideo(bundle);

        hideLoading();
    }

    @Override
    public void onItemClick(YQLesson lesson, int itemPosition) {
        // Negative positions are ignored. The lesson is stored before the can-try check, so
        // tapping a non-tryable lesson still replaces the field but starts nothing.
        if (itemPosition < 0) {
            return;
        }
        this.lesson = lesson;
        if (!lesson.isCanTry()){
            return;
        }
        if (ClickThrottle.isFastClick()) {
            showToast(R.string.fast_text);
        } else {
            // checkAndStartLesson runs only after the SDK has prepared the scene for this lesson.
            SdkInitializer.helper.prepareScene(this.lesson.getSDKScene(), this, () -> {
                checkAndStartLesson();
            });
        }
    }

    /**
     * 进入直播间
     */
    public void enterVideo() {
        openVideo(lesson, room);
        hideLoading();
    }

    /*********************************************************************/
    /*                            Override Method                        */
    /*********************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 998 returning RESULT_OK passes RESULT_OK on to this screen's caller and
        // closes it.
        if (requestCode == 998 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /*********************************************************************/
    /*                              Life cycle                           */
    /*********************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing; here it only feeds the page tracking, since a
        // tap replaces it with the lesson's course id.
        this.courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        trackPageEvent("page_id",11200);
        trackPageEvent("course_id", courseId);

        // The layout must be set before initView looks up the audition_list view.
        setContentView(R.layout.audition_list_layout);
        initView();

    }
}
