/*
 * Confirmation screen after feedback is sent, offering three actions: join a QQ chat, go back, or
 * view the submitted feedback in the web view. init reads the course id, feedback id and
 * lesson-list origin from the launching intent and loads the consult settings from ResourceHelper.
 * onClick and onActivityResult then branch on those fields. The lesson-list flag decides where
 * going back leads: to the lesson list or feedback type screen instead of the help center. Leaving
 * toward the help center broadcasts "feedSuccess" and finishes this screen.
 */
package com.zalravia.mine.modulehelpercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.api.AppConstants;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.logicprocessor.model.user.YQFeedConsult;

@Route(path = "/mine/feed_success")
public class YQUserFeedSuccessActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * Supplies the Android QQ key; when it is null or the key is empty, the join button does
     * nothing.
     */
    private YQFeedConsult consult;
    /**
     * courseId and feedbackId fall back to 0 when the launching intent lacks the extras.
     */
    private int courseId;
    private boolean fromLessonList;
    private int feedbackId;

    private void initViews() {
        TextView join = findViewById(R.id.join);
        TextView back = findViewById(R.id.back);
        TextView see = findViewById(R.id.see);
        join.setOnClickListener(this);
        back.setOnClickListener(this);
        see.setOnClickListener(this);
        setTitleRes(R.string.help_center);
    }

    private void jumpToHelpCenter() {
        // Sent before navigating so listeners learn of the successful feedback even though this
        // screen finishes right after.
        ListenerManagerEase.getInstance().sendBroadCast("feedSuccess", true);

        // NEW_TASK together with CLEAR_TOP closes activities above an existing help center in its
        // task instead of stacking another copy.
        ARouter.getInstance().build("/mine/help_center")
                .withString("INTENT_FORWARD_TAG", "YQUserFeedSuccessActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
        finish();
    }

    private void loadConsult() {
        // Read synchronously from ResourceHelper; the result may be null, which the join branch in
        // onClick checks.
        consult = ResourceHelper.getInstance().getFeedConsult();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        setTitleVisibility(View.VISIBLE);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        feedbackId = getIntent().getIntExtra("INTENT_FEEDBACK_ID", 0);
        fromLessonList = getIntent().getBooleanExtra("INTENT_FROM_LESSON_LIST", false);
        initViews();
        loadConsult();
    }

    protected void jumpToLessonList() {
        // Passes courseId as read in init, which is 0 if the intent did not carry it.
        ARouter.getInstance().build("/lesson/lesson_list")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation();
    }

    /**
     * 跳转至QQ聊天
     */
    public void openQqChat(String key) {
        Intent intent = new Intent();
        // The key is appended as the last query value. startActivity throws when no installed app
        // handles this scheme, and the catch turns that into a toast.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            //未安装手Q或安装的版本不支持
            showToast(getString(R.string.qq_hint));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the web view opened with request code 110. From the lesson list it
        // goes to the feedback type screen; otherwise it goes to the help center and finishes.
        if (!fromLessonList) {
            jumpToHelpCenter();
        } else {
            ARouter.getInstance().build("/mine/help_feed_type")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation();

        }
    }

    @Override
    public void onBackPressed() {
        jumpToHelpCenter();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (checkFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.join) {
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 997);
                return;
            }
            // Opens the chat only when the consult settings loaded and carry a non-empty Android
            // QQ key.
            if (consult != null && !TextUtils.isEmpty(consult.getQqKeyAndroid())) {
                openQqChat(consult.getQqKeyAndroid());
            }
        } else if (id == R.id.back) {
            if (fromLessonList) {
                jumpToLessonList();
            } else {
                jumpToHelpCenter();
            }
        } else if (id == R.id.see) {
            String userId = UserSession.getInstance().getUserId();
            // Builds the same URL as the feedback record list, with feedbackId first and userId
            // second; feedbackId is 0 if the intent lacked it.
            String feedbackUrl = String.format(AppConstants.getFeedbackUrl(), feedbackId, userId);
            // Request code 110 makes the return pass through onActivityResult, which then
            // navigates away from this screen.
            ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
                    .withString("URL", feedbackUrl)
                    .withString("INTENT_WEBVIEW_TITLE", "您的反馈")
                    .withBoolean("INTENT_SHARE", !feedbackUrl.contains("qbweb/feedback"))
                    .navigation(this, 110);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15400);
        setContentView(R.layout.activity_feed_success);
        init();
    }

    protected String getPageKey() {
        return "YOUR_QQ_APP_ID";
    }
}
