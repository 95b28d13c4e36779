/*
 * Shows one course's lessons in a tabbed pager and keeps them up to date. onCreate reads the
 * Course from the intent and listens for unread-message broadcasts. It requests new messages (208)
 * and a watch-count refresh (233), then splits the lessons by the current time into live and
 * playback lists that name the tabs and feed LessonPagerAdapter. While the screen is resumed, it
 * registers itself with DownloadManager and ListenerManager, and their callbacks reach the
 * fragment chosen by currentTab; onPause clears both. onRestart rebuilds the titles and the
 * adapter data in place.
 */
package com.alsavik.questionbank;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapter.LessonPagerAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.data.CourseRoomRepository;
import com.alsavik.questionbank.fragment.LessonListFragment;
import com.alsavik.questionbank.manager.DownloadManager;
import com.alsavik.questionbank.manager.ListenerManager;
import com.alsavik.questionbank.manager.LiveListener;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.CourseMessage;
import com.alsavik.questionbank.model.Lesson;
import com.alsavik.questionbank.model.LessonDataInProgress;
import com.alsavik.questionbank.model.RoomInfo;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.QViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lesson list of one course in tabs: live lessons, playback lessons, and a homework tab only when
 * the course has homework. Tab selection arrives through onTabSelected(TabLayout.Tab).
 */
public class LessonListActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, LiveListener {

    private QViewPager viewPager;
    private LessonPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    TextView statusText;
    /**
     * Index into getSupportFragmentManager().getFragments(). It starts at 0 and is changed only by
     * onTabSelected, and every fragment-forwarding method relies on it.
     */
    private int currentTab;
    private Course course;
    /**
     * The same list object is given to the adapter in onCreate, then cleared and refilled in
     * onRestart.
     */
    private List<String> tabTitles;
    /**
     * Null until showRoomDialog runs, yet onClick, showDialogItem and isDialogVisible all use it
     * directly.
     */
    private com.alsavik.questionbank.dialog.RoomListDialog roomDialog;

    final void scheduleRefresh() {
        // The Handler is tied to the calling thread's looper; it is called from the 233 branch of
        // handleResponse.
        final Handler handler = new Handler();
        // Hides the status text 2.5 s after the 233 reply showed it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusText.setVisibility(View.GONE);
            }
        }, 2500);
    }

    private void requestNewMessages() {
        JSONObject postData = new JSONObject();
        // The highest stored message id, so only newer messages are requested; e.g. ids 3, 7, 5
        // give 7, and no stored messages gives 0.
        int max = 0;
        for (CourseMessage courseMessage : CourseRoomRepository.getMessages(course.getCourseData().getId())) {
            max = courseMessage.getMessageId() > max ? courseMessage.getMessageId() : max;
        }
        try {
            postData.put("token", UserInfo.getInstance().getToken());
            postData.put("course_id", course.getCourseData().getId());
            postData.put("from_message_id", max);
            // Code 208 is handled in handleResponse, which inserts the returned messages.
            postRequest(postData, 208);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recounts unread messages, then invalidates the menu so onPrepareOptionsMenu picks
            // the matching notice icon.
            course.updateNotReadMessage();
            invalidateOptionsMenu();
        }
    };

    public final void onFragmentEvent(int eventType, int arg1, int arg2) {
        // Sends the event to the fragment at currentTab, which is assumed to be a
        // LessonListFragment.
        LessonListFragment fragment = (LessonListFragment) getSupportFragmentManager().getFragments()
                .get(currentTab);
        fragment.updateLesson(eventType, arg1, arg2);
    }

    @Override
    public final void onTabSelected(final TabLayout.Tab tab) {
        currentTab = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(final TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(final TabLayout.Tab tab) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_room, menu);
        // The phone item is hidden only when there are no contacts and no online service.
        boolean invisibleCaller = (course.getCourseData().getContacts(true).isEmpty() && !course
                .getCourseData().isHasOnlineService());
        menu.findItem(R.id.phone).setVisible(!invisibleCaller);
        return true;
    }

    static final int REQUEST_CODE_NOTICE = 20;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.phone:
                JSONArray postData = new JSONArray();
                postData.put(String.valueOf(course.getCourseData().getId()));
                // Logs event 43 with the course id as a string.
                logEvent(43, postData);
                // With online service but no contacts, request 122 goes through requestCallback;
                // otherwise the contact dialog is shown, even when the list is empty and online
                // service is on.
                if (course.getCourseData().isHasOnlineService() && course.getCourseData().getContacts(true).isEmpty()) {
                    requestWithCallback(new JSONObject(), 122, requestCallback, null);
                } else {
                    showContactDialog(course.getCourseData().getContacts(true), course.getCourseData().getName(), course.getCourseData().isHasOnlineService());
                }
                break;
            case R.id.notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.putExtra("INTENT_COURSE_ID", course.getCourseData().getId());
                // The result returns to onActivityResult under REQUEST_CODE_NOTICE, which
                // refreshes the unread state.
                startActivityForResult(intent, REQUEST_CODE_NOTICE);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_NOTICE:
                course.updateNotReadMessage();
                invalidateOptionsMenu();
                break;
            default:
            	// Every other request code is passed by hand to the fragment on the current tab.
            	Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);
        course = getIntent().getParcelableExtra("INTENT_COURSE_DETAILS");

        statusText = (TextView) findViewById(R.id.status_text);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lessonListActivity");
        // Receives broadcasts with the action "lessonListActivity"; registered here and
        // unregistered in onDestroy.
        registerReceiver(messageReceiver, intentFilter);
        requestNewMessages();

        // 拉取课程课表
        course.initLessonData();
        // 启动下载
        DownloadManager.getInstance().getDownloadTask().download();
        // 重新查询看课次数
        postRequest(new JSONObject(), 233);
        // 更新回放、直播下载状态或直播状态
        course.initDownloadStatus();

        // Index 0 holds the live lessons and index 1 the playback lessons. E.g. 2 live and 0
        // playback lessons give a live title with the count 2 and a plain playback title.
        final List<List<Lesson>> sortList = course.filterLessonByCurrentTime();

        tabTitles = new ArrayList<String>(3);
        tabTitles.add(sortList.get(0).size() == 0 ? getString(R.string.live_lesson)
                : getString(R.string.live_lesson_count, sortList.get(0).size()));
        tabTitles.add(sortList.get(1).size() == 0 ? getString(R.string.playback_lesson)
                : getString(R.string.playback_lesson_count, sortList.get(1).size()));
        if (!course.getHomeWork().isEmpty()) {
            tabTitles.add(getString(R.string.homework_count, course.getHomeWork().size()));
        }
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (QViewPager) findViewById(R.id.pager);

        // The adapter gets tabTitles by reference; onRestart changes that same list.
        pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager(), tabTitles);
        pagerAdapter.setData(sortList, course.getHomeWork());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager so this activity gets selection callbacks and keeps
        // currentTab.
        tabLayout.addOnTabSelectedListener(this);

        initToolbar();
        initBackButton();
        setToolbarTitle(R.string.course_list);

        ((TextView) findViewById(R.id.course_name)).setText(course.getCourseData().getName());
        ImageView courseBg = (ImageView) findViewById(R.id.course_bg);
        com.squareup.picasso.Picasso.with(this).load(course.getCourseData().getBgUrl()).placeholder(R.drawable.course_icon_default_big_circle)
                .error(R.drawable.course_icon_default_big_circle).into(courseBg);
        // setImageAlpha needs API 16; older versions use setAlpha(int). 165 of 255 is about 65%
        // opacity in night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            courseBg.setImageAlpha(nightMode ? 165 : 255);
        else
            courseBg.setAlpha(nightMode ? 165 : 255);

        ((TextView) findViewById(R.id.course_date)).setText(course.getCourseCycleTime(this));
        TextView expirationTime = (TextView) findViewById(R.id.expiration_time);
        String expirationTimeString = course.getCourseExpirationTime(this);
        // An empty expiration string hides the view instead of showing blank text.
        if (expirationTimeString.isEmpty()) {
            expirationTime.setVisibility(View.GONE);
        } else
            expirationTime.setText(expirationTimeString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tab listeners and unregisters the receiver registered in onCreate.
        tabLayout.clearOnTabSelectedListeners();
        unregisterReceiver(messageReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: while the screen is not in front, neither manager holds this
        // activity as a listener.
        DownloadManager.getInstance().setListener(null);
        // 离开课表页时把刷新课表页的接口置空
        ListenerManager.getInstance().setLiveListener((LiveListener) null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the download status before filtering again, since lessons may have changed while
        // the screen was stopped.
        course.initDownloadStatus();
        List<List<Lesson>> sortList = course.filterLessonByCurrentTime();
        // Clears and rebuilds the titles in the same order as onCreate, so the homework tab is
        // shown only if homework now exists.
        tabTitles.clear();
        tabTitles.add(sortList.get(0).size() == 0 ? getString(R.string.live_lesson)
                : getString(R.string.live_lesson_count, sortList.get(0).size()));
        tabTitles.add(sortList.get(1).size() == 0 ? getString(R.string.playback_lesson)
                : getString(R.string.playback_lesson_count, sortList.get(1).size()));
        if (!course.getHomeWork().isEmpty()) {
            tabTitles.add(getString(R.string.homework_count, course.getHomeWork().size()));
        }
        pagerAdapter.setData(sortList, course.getHomeWork());
        // setData alone does not redraw the pager; notifyDataSetChanged makes it rebuild the
        // pages.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 进入课表页时把刷新课表页的接口传递给管理类, 方便回调
        DownloadManager.getInstance().setListener(this);
        ListenerManager.getInstance().setLiveListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        TypedValue typedValue = new TypedValue();
        // The icon is resolved from a theme attribute, so the theme supplies the actual drawable;
        // no_message is used once all messages are read.
        getTheme().resolveAttribute(course.isMessageBeRead() ? R.attr.no_message : R.attr.have_message,
                typedValue, true);
        menu.findItem(R.id.notice).setIcon(typedValue.resourceId);
        return super.onPrepareOptionsMenu(menu);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                roomDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }

    @Override
    public final void handleResponse(Request request, JSONObject json) {
        switch (request.getCode()) {
            case 208:
                //获取课程新的消息
                JSONArray jsonArray = json.optJSONArray("messages");
                // An empty array leaves the stored messages and the menu as they are.
                if (jsonArray.length() == 0) {
                    break;
                }
                course.insertMessage(jsonArray);
                invalidateOptionsMenu();
                break;
            case 233:
                // Resets the offline watch count to 0, stores the server timestamp, and shows the
                // normal status for 2.5 s through scheduleRefresh.
                AppSettings.getInstance().putInt("PREFERENCE_OFFLINE_WATCH_COUNT", 0);
                AppSettings.getInstance().putLong("PERFERENCE_SERVER_TIME", json.optLong("server_ts"));
                statusText.setText(R.string.lesson_status_normal);
                scheduleRefresh();
                break;
        }
        // The base handling runs after this activity's own cases.
        super.handleResponse(request, json);
    }

    /**
     * 更新进度
     *
     * @param changedLessonDataInProgress 状态更改的lesson数据
     */
    public final void updateProgress(LessonDataInProgress changedLessonDataInProgress) {
        // Changes only the course's progress data; no fragment is redrawn here.
        course.getProgress().updateLessonData(changedLessonDataInProgress);
    }

    /**
     * 设置dialog对象的ListView的item Text状态
     *
     * @param id    直播room_id唯一标识
     * @param state 直播房间状态
     */
    public final void showDialogItem(String id, int state) {
        // Requires showRoomDialog to have run, since roomDialog is null before that.
        roomDialog.updateRoomState(id, state);
    }

    /**
     * 显示房间弹出对话框
     *
     * @param roomInfoArray 直播列表
     * @param isCycle       课程是否已结束
     */
    public final void showRoomDialog(List<RoomInfo> roomInfoArray, boolean isCycle) {
        // Hides the loading indicator before the room list appears.
        hideLoading();
        FragmentManager manager = getFragmentManager();
        roomDialog = new com.alsavik.questionbank.dialog.RoomListDialog();
        Bundle bundle = new Bundle();
        // isCycle is passed to the dialog as LESSON_IS_END.
        bundle.putBoolean("LESSON_IS_END", isCycle);
        roomDialog.setRoomList(roomInfoArray);
        // Gives the dialog the current download list so each room can show its download state.
        roomDialog.setDownloadList(DownloadManager.getInstance().getDownloadTask()
                .getDownloadList());
        roomDialog.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(roomDialog, "dialog");
        // Allows the commit even after state has been saved, so a late callback can still show the
        // dialog.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新课表状态
     */
    @Override
    public final void updateFragmentState(boolean isPlayback, boolean isCycle) {
        // Sends the state change to the fragment on the current tab only.
        LessonListFragment fragment = (LessonListFragment) getSupportFragmentManager().getFragments()
                .get(currentTab);
        fragment.updateState(isPlayback, isCycle);
    }

    /**
     * 通知当前的fragment更新某一个直播课的进度
     *
     * @param position 位置
     * @param progress 进度
     */
    public final void notifyFragmentProgress(int position, int progress) {
        LessonListFragment fragment = (LessonListFragment) getSupportFragmentManager().getFragments()
                .get(currentTab);
        // The position refers to a row in the current tab's fragment.
        fragment.updateProgress(position, progress);
    }

    @Override
    public final void refreshCurrentFragment() {
        LessonListFragment fragment = (LessonListFragment) getSupportFragmentManager().getFragments()
                .get(currentTab);
        // Redraws only the visible tab's fragment.
        fragment.refresh();
    }

    public final com.alsavik.questionbank.dialog.RoomListDialog getRoomDialog() {
        return roomDialog;
    }

    public final boolean isDialogVisible() {
        // True only while the dialog is added and shown; throws if showRoomDialog never ran.
        return roomDialog.isVisible();
    }
}
