/*
 * Help center home that lists instruction questions from the user repository and leads to the
 * detail, feedback, feedback record and customer-service chat screens. onCreate logs two page
 * events, the page id and an A/B value read from PermissionPreferences (default 0), then inflates
 * the layout and runs init. init sets up the views before loadInstructions fills the adapter. Taps
 * first pass checkFastClick, then onClick dispatches by view id and onItemClick by list position.
 * The service entry goes through checkLoginAfterConsent, and onPageMissing builds the chat route,
 * adding extras that depend on isTestEnv.
 */
package com.zalravia.mine.modulehelpercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionPreferences;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQInstructions;
import com.zalravia.logicprocessor.model.user.YQInstructionsList;
import com.zalravia.mine.adapter.YQHelpCenterListAdapter;

@Route(path = "/mine/help_center")
public class YQUserHelperCenterActivity extends YQBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Created in initViews before loadInstructions runs, so the success callback can use it
     * without a null check.
     */
    private YQHelpCenterListAdapter helpCenterAdapter;

    private void initViews() {
        ListView questionList = findViewById(R.id.question_list);
        TextView title = findViewById(R.id.tv_title);
        // The welcome string's format placeholder is filled with the app name.
        title.setText(getString(R.string.welcome_to_help, getString(R.string.app_name)));
        TextView roast = findViewById(R.id.roast);
        // This id comes from com.alsavik.questionbank.R, not the app's R. onClick compares
        // against the same class, so both places must change together.
        TextView record = findViewById(com.alsavik.questionbank.R.id.record);
        questionList.setDividerHeight(0);
        questionList.setOnItemClickListener(this);
        roast.setOnClickListener(this);
        record.setOnClickListener(this);
        // No reference to this view is kept; its clicks reach onClick and are matched by id.
        findViewById(R.id.side_text_title).setOnClickListener(this);
        helpCenterAdapter = new YQHelpCenterListAdapter(this);
        questionList.setAdapter(helpCenterAdapter);
    }

    /**
     * 加载说明列表
     */
    private void loadInstructions() {
        Injection.provideUserRepository().userInstructions(new YQICourseCallback<YQInstructionsList>() {
            @Override
            public void onSuccess(YQInstructionsList instructionsList) {
                // Replaces the adapter's items with the fetched list and then refreshes the
                // ListView.
                helpCenterAdapter.setItems(instructionsList.getInstructionsList());
                helpCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException exception) {
                // On failure the list keeps its previous items, which means it stays empty on the
                // first load.
                handleError(YQUserHelperCenterActivity.this, exception);
            }
        });
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        setTitleVisibility(View.VISIBLE);
        initViews();
        loadInstructions();
    }

    @Override
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.side_text_title) {
            // The network check comes before the login flow, so a tap while offline only shows a
            // toast.
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }
            // Outside the test environment the fixed consult tag is passed; in the test
            // environment an empty tag is passed instead.
            String consultTag = isTestEnv ? "" : "售后投诉";
            checkLoginAfterConsent(this, consultTag);
        } else if (id == R.id.roast) {
            //问题反馈
            ARouter.getInstance().build("/mine/help_feed_type")
                    .withString("INTENT_FORWARD_TAG", "YQUserHelperCenterActivity")
                    .navigation();

        } else if (id == R.id.back) {
            //页面回退
            finish();

        } else if (id == com.alsavik.questionbank.R.id.record) {
            //反馈记录
            ARouter.getInstance().build("/mine/help_feed_record")
                    .withString("INTENT_FORWARD_TAG", "YQUserHelperCenterActivity")
                    .navigation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 8900);
        trackPageEvent("my_ab_test",
                PermissionPreferences.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));
        setContentView(R.layout.activity_help_center);
        init();
        // Runs after init so the toolbar view already exists in the inflated layout.
        hideKeyboardForView(findViewById(R.id.ll_tool_bar));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (checkFastClick()) {
            return;
        }
        //跳转问题详情
        YQInstructions instructions = helpCenterAdapter.getItem(position);
        // The details screen reads INTENT_INSTRUCTIONS_ID with a default of 0, so an item without
        // an id loads instruction 0.
        ARouter.getInstance().build("/mine/help_details")
                .withInt("INTENT_INSTRUCTIONS_ID", instructions.getId())
                .withString("INTENT_FORWARD_TAG", "YQUserHelperCenterActivity")
                .navigation();
    }


    //跳转客服聊天
    @Override
    protected void onPageMissing(String queueInfo) {
        super.onPageMissing(queueInfo);
        // counselKey comes from the base class. IS_HAS_EXTRA_QUEUE_INFO is the inverse of
        // isTestEnv: with isTestEnv true it is false, and the choose-consult flag below is set to
        // true.
        Postcard postcard = ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", queueInfo)
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", !isTestEnv)
                .withString("INTENT_FORWARD_TAG", "YQMineActivity");
        if (isTestEnv) {
            postcard.withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true);
        }
        postcard.navigation();
    }
}
