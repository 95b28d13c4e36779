/*
 * Fetches the list of feedback question types and shows each one as a tappable row with its name
 * and description. A tap stores that config in the AppConfig singleton and opens /mine/roast. It
 * passes along the type name, plus the course ID and lesson-list flag this screen received. The
 * roast screen reads the stored config when it starts, so the store must come before navigation. A
 * feedSuccess event carrying true closes this screen.
 */
package com.zalravia.mine.modulehelpercenter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsList;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.List;

@Route(path = "/mine/help_feed_type")
public class YQUserFeedQuestionTypeActivity extends YQBaseActivity implements IListener {

    /**
     * The course ID and lesson-list flag are read from the intent only to forward them to the
     * roast screen; the course ID defaults to 0.
     */
    private int courseId;
    private boolean fromLessonList;
    private LinearLayout contentLayout;

    private void loadQuestionTypes() {
        // Requests configs with the arguments 3 and two empty strings. Rows are drawn only for a
        // non-null, non-empty result; otherwise the layout stays as it is. Failures go to the base
        // error handler.
        showLoading();
        YQUserRepository.getInstance().getSpecialConfigsList(3, "", "",
                new YQICourseCallback<YQSpecialConfigsList>() {
                    @Override
                    public void onSuccess(YQSpecialConfigsList data) {
                        hideLoading();
                        if (data != null && data.getSpecialConfigsBeanList().size() != 0) {
                            showQuestionTypes(data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleRequestError(YQUserFeedQuestionTypeActivity.this, e);
                    }
                });
    }

    private void initViews() {
        fromLessonList = getIntent().getBooleanExtra("INTENT_FROM_LESSON_LIST", false);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        contentLayout = findViewById(R.id.ll_content);

        setTitleVisibility(View.GONE);
        setTitleRes(R.string.help_center);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        initViews();

        loadQuestionTypes();
    }

    public void showQuestionTypes(YQSpecialConfigsList questionTypes) {
        // Clears old rows first so a repeated load does not duplicate them.
        contentLayout.removeAllViews();
        List<YQSpecialConfigsBeanList> configs = questionTypes.getSpecialConfigsBeanList();

        for (int i = 0; i < configs.size(); i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.activity_feed_question_type_item, null);
            TextView name = convertView.findViewById(R.id.name);
            TextView explain = convertView.findViewById(R.id.explain);
            RelativeLayout function = convertView.findViewById(R.id.function);
            // An empty name or description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(configs.get(i).getName())) {
                name.setText(configs.get(i).getName());
            }

            if (!TextUtils.isEmpty(configs.get(i).getDesc())) {
                explain.setText(configs.get(i).getDesc());
            }

            // Copy of the loop index for the click listener, which needs an effectively final
            // value.
            final int index = i;
            function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before navigating because the roast screen reads this config from
                    // AppConfig on start and closes if it is missing.
                    AppConfig.getInstance().setSpecialConfigs(configs.get(index));
                    navigateToRoast(configs.get(index));
                }
            });

            contentLayout.addView(convertView);
        }
    }

    public void navigateToRoast(YQSpecialConfigsBeanList config) {
        ARouter.getInstance().build("/mine/roast")
                .withString("INTENT_FORWARD_TAG", "YQUserFeedQuestionTypeActivity")
                .withString("INTENT_FEED_TYPE", config.getName())
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_FROM_LESSON_LIST", fromLessonList)
                .navigation();
    }

    @Override
    public void notifyEvent(String event, Object obj) {
        // Closes only for a feedSuccess event whose payload is a Boolean true; any other event or
        // payload is ignored.
        if (!TextUtils.isEmpty(event) && event.equals("feedSuccess")
                && obj instanceof Boolean && (boolean) obj) {
            finish();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks the page event before the layout is set; init then builds the toolbar, reads the
        // extras and starts the load.
        trackPageEvent("page_id", 9100);
        setContentView(R.layout.activity_feed_question_type);
        init();
    }
}
