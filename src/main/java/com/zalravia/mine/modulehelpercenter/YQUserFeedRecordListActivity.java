/*
 * Shows the signed-in user's past feedback entries in a list and opens a tapped entry in the
 * in-app web view. onCreate logs a page event, inflates the layout and runs init, which sets up
 * the list and its adapter before loadFeedback fills it from the user repository. The adapter must
 * exist before the fetch returns, since results are pushed straight into it. Coming back from the
 * web view runs onActivityResult, which reloads the list.
 */
package com.zalravia.mine.modulehelpercenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.api.AppConstants;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQFeedbackList;
import com.zalravia.logicprocessor.model.user.YQFeedbackListBean;
import com.zalravia.mine.adapter.YQUserFeedListAdapter;

@Route(path = "/mine/help_feed_record")
public class YQUserFeedRecordListActivity extends YQBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Created in initListView and used by both loadFeedback and onItemClick, so it is null only
     * before init has run.
     */
    private YQUserFeedListAdapter feedAdapter;

    private void initListView() {
        ListView feedList = findViewById(R.id.feed_list);
        RelativeLayout empty = findViewById(R.id.empty);
        feedList.setDividerHeight(0);
        feedList.setOnItemClickListener(this);
        feedAdapter = new YQUserFeedListAdapter(this);
        feedList.setAdapter(feedAdapter);
        // With an empty view set, the ListView shows that layout whenever the adapter has no
        // items, including before the first load finishes.
        feedList.setEmptyView(empty);
    }

    private void loadFeedback() {
        showProgress();
        Injection.provideUserRepository().userMyFeedback(new YQICourseCallback<YQFeedbackList>() {
            @Override
            public void onSuccess(YQFeedbackList data) {
                hideProgressDialog();
                if (null != feedAdapter) {
                    feedAdapter.setItems(data.getFeedback());
                    feedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // Errors go to the base class's handleError; the list keeps whatever it showed
                // before.
                handleError(YQUserFeedRecordListActivity.this, exception);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        initListView();
        loadFeedback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any requestCode and resultCode, so returning from any screen started here
        // refreshes the list.
        loadFeedback();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15300);
        setContentView(R.layout.activity_feed_record_list);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(this, 997);
            return;
        }
        YQFeedbackListBean feedback = feedAdapter.getItem(position);
        int feedbackId = feedback.getId();
        String userId = UserSession.getInstance().getUserId();
        // The template from AppConstants takes the integer feedback id first and the user id
        // second; for example, id 42 and user "u1" fill the first and second format specifiers in
        // that order.
        String feedbackUrl = String.format(AppConstants.getFeedbackUrl(), feedbackId, userId);
        // Started with request code 110 so that returning runs onActivityResult and reloads the
        // list; sharing is enabled only when the URL lacks the "qbweb/feedback" segment.
        ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
                .withString("URL", feedbackUrl)
                .withString("INTENT_WEBVIEW_TITLE", "您的反馈")
                .withBoolean("INTENT_SHARE", !feedbackUrl.contains("qbweb/feedback"))
                .navigation(this, 110);
    }
}
