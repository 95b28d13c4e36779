/*
 * Runs the home screen: a three-tab pager, the user's avatar, and a notice icon in the toolbar
 * menu. onCreate sends three requests: code 16 (user info), 123 (unread notice count) and 310
 * (home ad). Their replies come back through handleResponse, which updates the avatar, the notice
 * icon, the stored notice cursor, and may show an ad dialog. The public flags adChecked,
 * adDisplayed and popupEnabled gate showPendingDialog, so a mission or course popup appears only
 * after the ad check has ended without showing an ad. Each result from the notice, profile and
 * course screens is handled in onActivityResult by its request code.
 */
package com.alsavik.questionbank;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.gensee.vod.VodSite;
import com.alsavik.questionbank.adapter.HomePagerAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.ExamStatistics;
import com.alsavik.questionbank.common.FileCache;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.dialog.AdsDialogFragment;
import com.alsavik.questionbank.model.Notice;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.popups.CourseDialog;
import com.alsavik.questionbank.popups.HomeworkGuide;
import com.alsavik.questionbank.popups.MissionDialog;
import com.alsavik.questionbank.popups.MyCourseGuide;
import com.alsavik.questionbank.popups.PreferenceUtils;
import com.alsavik.questionbank.storage.ErrorLogDatabase;
import com.alsavik.questionbank.storage.ImageDownloader;
import com.alsavik.questionbank.view.QViewPager;
import com.alsavik.questionbank.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    public ImageView guideView;
    private QViewPager viewPager;
    private RoundImageView avatarView;
    /**
     * Set from the server's message_count in the code 123 reply, and cleared when the notice
     * screen returns (request code 7).
     */
    private boolean hasUnreadMessages;
    /**
     * Unread count held locally by ExamStatistics; together with hasUnreadMessages it picks the
     * menu icon.
     */
    private int noticeCount;
    /**
     * Set by the code 310 reply and read by showPendingDialog.
     */
    public boolean adChecked;
    public boolean adDisplayed;
    /**
     * In the shown code popupEnabled is only reset to false, in onCreate; showPendingDialog shows
     * nothing while it is false.
     */
    public boolean popupEnabled;
    private MissionDialog missionDialog;
    private CourseDialog courseDialog;
    private MyCourseGuide myCourseGuide;
    private HomeworkGuide homeworkGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorLogDatabase.setEnabled(false);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ErrorLogDatabase.getInstance().setUserId(UserInfo.getInstance().getId());

        // The listener is given this activity so it can act on it once VodSite finishes
        // initialising.
        VodSite.init(this, new VodInitListener(this));

        // Deletes every file in the homework cache directory whose name contains "tmp". A null
        // directory path, or a null listFiles result (no such directory, not a directory, or an
        // I/O error), skips the cleanup.
        String path = FileCache.getInstance().getDirectory("/homework/");
        if (path != null) {
            File files = new File(path);
            if (files.listFiles() != null) {
                for (File file : files.listFiles()) {
                    if (file.getName().contains("tmp")) {
                        file.delete();
                    }
                }
            }
        }

        // 初始化用户头像
        avatarView = (RoundImageView) findViewById(R.id.user_avatar);
        avatarView.setBorderColor(ContextCompat.getColor(this, R.color.colorPrimaryTextSmall));
        avatarView.setBorderColor(AppSettings.getInstance().getAvatarBorderColor());
        String photoUrl = UserInfo.getInstance().getPhotoUrl();
        // With an empty or null URL nothing is loaded, and the view keeps whatever image its
        // layout gives it.
        if (!TextUtils.isEmpty(photoUrl)) {
            avatarView.loadImage(photoUrl);
        }

        viewPager = (QViewPager) findViewById(R.id.idViewPager);
        // A limit of 3 on each side covers all three pages, so every page fragment stays alive
        // once created. onActivityResult relies on this when it indexes into the fragment list.
        viewPager.setOffscreenPageLimit(3);
        HomePagerAdapter adapter = new HomePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.idTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_adventure));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_my_course));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_personal_center));
        tabLayout.setupWithViewPager(viewPager);
        // The activity is the listener, so onTabSelected moves the pager, clears the course-tab
        // guide and logs an analytics event.
        tabLayout.addOnTabSelectedListener(this);

        guideView = (ImageView) findViewById(R.id.guide_view);
        // The guide image shows only after the mission-package guide has been seen and before the
        // course-tab guide has been. Selecting tab 1 records the course-tab guide as shown, so it
        // never appears again.
        if (!PreferenceUtils.isGuideShown("PREFERENCE_USER_GUIDE_COURSE_TAB") && PreferenceUtils.isGuideShown("PREFERENCE_USER_GUIDE_MISSION_PACKAGE")) {
            guideView.setVisibility(View.VISIBLE);
        }

        // Settings and cache are synced only while a network is connected.
        if (NetworkUtils.isConnected()) {
            AppSettings.getInstance().syncSettings();
            AppSettings.getInstance().syncCache();
        }

        // The instance is fetched, and its result discarded, before the static unread-count
        // accessor is used. The same pair appears when the notice screen returns and when notices
        // are saved.
        ExamStatistics.getInstance();
        noticeCount = ExamStatistics.getUnreadCount();
        // Forces onCreateOptionsMenu to run again so the notice icon reflects the count just read.
        invalidateOptionsMenu();

        requestHomeAd();

        JSONObject jsonArea = new JSONObject();
        try {
            // Sends an empty body with code 16; handleResponse case 16 saves the returned user and
            // reloads the avatar if its URL changed.
            sendRequestWithLoading(jsonArea, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showBackButton(false);

        // Defaults to 0 when no check was ever stored. Case 28 later stores the time of the newest
        // fetched notice here, so the next launch asks only about newer messages.
        long lastCheckTime = AppSettings.getInstance().get("PREFERENCE_LAST_CHECK_NOTICE", 0L);
        JSONObject location = new JSONObject();
        try {
            location.put("latest_time", lastCheckTime);
            sendRequest(location, 123);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageDownloader.clearCache();

        adChecked = false;
        adDisplayed = false;
        popupEnabled = false;
        // The dialogs and guides are created once per activity instance and reused; the getters
        // below hand out these same objects.
        missionDialog = new MissionDialog();
        courseDialog = new CourseDialog();
        myCourseGuide = new MyCourseGuide();
        homeworkGuide = new HomeworkGuide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        TypedValue typedValue = new TypedValue();
        // The plain icon is used only when the server reported no unread messages and the local
        // count is zero or less. For example, hasUnreadMessages false with noticeCount 2 still
        // gives the highlighted icon.
        if (!hasUnreadMessages && noticeCount <= 0) {
            getTheme().resolveAttribute(R.attr.notice_icon, typedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.notice_icon_on, typedValue, true);
        }
        // The resolved theme attribute yields a resource id, which is loaded as the drawable.
        menu.findItem(R.id.action_notice).setIcon(ContextCompat.getDrawable(this, typedValue.resourceId));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_notice:
                // If the server reported unread messages and the device is online, messages are
                // fetched (code 28) starting from the stored NOTICE_FROM_MESSAGE_ID, which is 0 if
                // none is stored. The notice screen opens only after that reply. Offline, it opens
                // at once even with unread messages.
                if (hasUnreadMessages && NetworkUtils.isConnected()) {
                    JSONObject location = new JSONObject();
                    try {
                        location.put("from_message_id", AppSettings.getInstance().get("NOTICE_FROM_MESSAGE_ID", 0));
                        sendRequestWithLoading(location, 28);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    openNotices();
                }
                return true;
            default:
                // Every other item is also reported as handled.
                return true;
        }
    }

    private void openNotices() {
        MobclickAgent.onEvent(this, "click_in_mail_navigation");
        // Sends code 47 with an empty array, then opens the notice screen with request code 7,
        // which onActivityResult uses to refresh the icon.
        sendArrayRequest(47, new JSONArray());
        Intent noticeIntent = new Intent(this, NoticeActivity.class);
        startActivityForResult(noticeIntent, 7);
    }

    /**
     * The avatar opens the profile screen with request code 6; on RESULT_OK the avatar is redrawn
     * from the image cache.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar:
                MobclickAgent.onEvent(this, "click_personal_center_navigation");
                Intent mineIntent = new Intent(this, MineActivity.class);
                startActivityForResult(mineIntent, 6);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen retries any pending popup under the same ad and popupEnabled
        // conditions.
        showPendingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Codes 19 and 32 are forwarded to the second fragment in the support manager's list.
            // This assumes that list holds the course page at index 1.
            case 19:
            case 32:
                Fragment fragment = getSupportFragmentManager().getFragments().get(1);
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    // Redraws from the cached bytes of the current photo URL. On a cache miss the
                    // avatar is left as it is.
                    byte[] avatar = ImageDownloader.getInstance().getCachedImage(UserInfo.getInstance().getPhotoUrl());
                    if (avatar != null) {
                        Bitmap icon = PreferenceUtils.decodeBitmap(avatar, 0, avatar.length, null);
                        avatarView.setCircleImage(icon);
                    }
                }
                break;
            case 7:
                // Runs for any result code: the server flag is cleared and the local count
                // re-read, so the icon dims unless unread notices remain locally.
                hasUnreadMessages = false;
                ExamStatistics.getInstance();
                noticeCount = ExamStatistics.getUnreadCount();
                invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Opening tab 1 hides the guide image and records it as shown.
        if (tab.getPosition() == 1) {
            guideView.setVisibility(View.GONE);
            PreferenceUtils.setGuideShown("PREFERENCE_USER_GUIDE_COURSE_TAB");
        }
        switch (tab.getPosition()) {
            case 0:
                MobclickAgent.onEvent(this, "click_map_navigation");
                break;
            case 1:
                MobclickAgent.onEvent(this, "click_course_navigation");
                break;
            case 2:
                MobclickAgent.onEvent(this, "click_weal_navigation");
                break;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onResponse(Request request, Object o) {
        // Every reply object is cast to JSONObject before being dispatched by its request code.
        this.handleResponse(request, (JSONObject) o);
    }

    @Override
    public final void handleResponse(Request request, JSONObject result) {
        switch (request.getCode()) {
            case 16:
                try {
                    // The avatar is reloaded only when the returned photo_url differs from the one
                    // stored before saving. A missing "user" object throws inside the try, and the
                    // exception is only printed.
                    String oldPhotoUrl = UserInfo.getInstance().getPhotoUrl();
                    UserInfo.getInstance().saveUserInfo(result);

                    JSONObject object = result.optJSONObject("user");
                    String photoUrl = object.optString("photo_url");
                    if (!oldPhotoUrl.equals(photoUrl)) {
                        avatarView.loadImage(UserInfo.getInstance().getPhotoUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 123:
                int count = result.optInt("message_count");
                // Only the flag is set here; invalidateOptionsMenu makes onCreateOptionsMenu
                // choose the icon.
                hasUnreadMessages = count > 0;
                invalidateOptionsMenu();
                break;
            case 28:
                try {
                    // A missing "messages" array throws inside the try and is only printed. An
                    // empty array opens the notice screen with nothing saved.
                    JSONArray array = result.optJSONArray("messages");
                    if (array.length() == 0) {
                        openNotices();
                        break;
                    }
                    List<Notice> noticeList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        // Each fetched message is marked unread before it becomes a Notice.
                        temp.put("isRead", false);
                        Notice message = new Notice(temp);
                        noticeList.add(message);
                        // Element 0 is treated as the newest message. Its id and time become the
                        // next from_message_id and latest_time cursors.
                        if (i == 0) {
                            AppSettings.getInstance().put("NOTICE_FROM_MESSAGE_ID", message.getNoticeId());
                            AppSettings.getInstance().put("PREFERENCE_LAST_CHECK_NOTICE", message.getTime());
                        }
                    }
                    ExamStatistics.getInstance();
                    ExamStatistics.saveNotices(noticeList);
                    openNotices();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 310:
                // Only the first ad counts, and only if its target is "main" and its id exceeds
                // the stored PREFERENCE_HOME_AD (default 0). For example, with 5 stored, id 7 is
                // shown and 7 is stored; id 5 is not shown. In that case, if popups are enabled
                // and pending popup 1 is set, the course dialog is shown. Every other branch marks
                // the check done with no ad displayed.
                JSONArray adArray = result.optJSONArray("ads");
                if (adArray != null) {
                    JSONObject object = adArray.optJSONObject(0);
                    if (object != null && object.optString("target").equals("main")) {
                        int id = object.optInt("id");
                        if (AppSettings.getInstance().get("PREFERENCE_HOME_AD", 0) < id) {
                            try {
                                FragmentManager fm = getFragmentManager();
                                AdsDialogFragment newFragment = new AdsDialogFragment();
                                newFragment.setAd(object);

                                FragmentTransaction ft = fm.beginTransaction();
                                ft.add(newFragment, "ads");
                                // Allowing state loss lets the dialog be added even if the reply
                                // arrives after the activity's state was saved.
                                ft.commitAllowingStateLoss();

                                // Storing the id means the same ad, and any ad with a lower id, is
                                // never shown again.
                                AppSettings.getInstance().put("PREFERENCE_HOME_AD", id);
                                adChecked = true;
                                adDisplayed = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adChecked = true;
                            adDisplayed = false;
                            if (popupEnabled && PreferenceUtils.getPendingPopup() == 1) {
                                showPendingDialog();
                            }
                        }
                    } else {
                        adChecked = true;
                        adDisplayed = false;
                    }
                } else {
                    adChecked = true;
                    adDisplayed = false;
                }
                break;
            default:
                break;

        }
        // The base handler runs after every code, including codes not matched above.
        super.handleResponse(request, result);
    }

    private void requestHomeAd() {
        try {
            JSONObject args = new JSONObject();
            args.put("target", "main");
            sendRequest(args, 310);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPendingDialog() {
        // Pending value 2 shows the mission dialog and 1 shows the course dialog; any other value
        // shows nothing.
        if (adChecked && !adDisplayed && popupEnabled) {
            int pending = PreferenceUtils.getPendingPopup();
            if (pending == 2) {
                missionDialog.show(getFragmentManager());
            } else if (pending == 1) {
                courseDialog.show(getFragmentManager());
            }
        }
    }

    public final void showGuideDialog() {
        // guideIndex stays 0 once the my-course guide has been shown. Otherwise it is 1 (course
        // guide) when at least one course exists, and 2 (homework guide) when none does.
        int guideIndex = 0;
        boolean complete = PreferenceUtils.isGuideShown("PREFERENCE_USER_GUIDE_MY_COURSE");
        int courseCount = CourseRoomRepositoryHolder.courseCount();
        if (!complete) {
            if (courseCount > 0) {
                guideIndex = 1;
            } else {
                guideIndex = 2;
            }
        }

        if (guideIndex == 1) {
            myCourseGuide.show(getFragmentManager());
        } else if (guideIndex == 2) {
            homeworkGuide.show(getFragmentManager());
        }
    }

    public final CourseDialog getCourseDialog() {
        return courseDialog;
    }

    public final MyCourseGuide getMyCourseGuide() {
        return myCourseGuide;
    }

    public final HomeworkGuide getHomeworkGuide() {
        return homeworkGuide;
    }

    public final MissionDialog getMissionDialog() {
        return missionDialog;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; the dialog listener gets this activity and calls exit
        // to perform the default back action.
        showAlertDialog(0, getString(R.string.quit_app), R.string.exit_ok, R.string.exit_quit, new ExitDialogListener(this), null);
    }

    // lets the exit dialog close the activity the default way
    static void exit(HomeActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Wraps super.onBackPressed because the static exit helper cannot call super on another
     * instance.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
