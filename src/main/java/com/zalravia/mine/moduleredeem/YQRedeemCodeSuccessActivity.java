/*
 * Shows the rewards granted by a successful redemption, using the course name, course id and
 * reward list placed in the intent by YQRedeemCodeActivity. loadCourseReward fills a ListView
 * through YQRedeemCodeSuccessAdapter and sends tracking events. It also stores courseId, which the
 * button later uses to open the lesson list for that course.
 */
package com.zalravia.mine.moduleredeem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.logicprocessor.model.common.YQReward;

import java.util.ArrayList;

@Route(path = "/mine/redeem_code_success")
public class YQRedeemCodeSuccessActivity extends YQBaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in loadCourseReward, with 0 when the extra is absent, and passed to
     * navigateToCourse on click.
     */
    private int courseId;

    private void loadCourseReward() {
        // Any exception thrown during setup is caught and printed, so the screen stays open with
        // whatever was bound before the failure.
        try {
            TextView redeemSuccessCourseOne = findViewById(R.id.redeem_success_course_one);

            Button redeemSuccessButton = findViewById(R.id.redeem_success_button);
            redeemSuccessButton.setOnClickListener(this);

            courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
            String courseNameString = getIntent().getStringExtra("INTENT_CODE_COURSE_NAME");

            final ArrayList<YQReward> rewards = getIntent().getParcelableArrayListExtra("INTENT_REWARDS");

            final YQRedeemCodeSuccessAdapter adapter = new YQRedeemCodeSuccessAdapter(this);

            // The card_id event is sent only when at least one reward exists, and it uses the
            // first reward's id.
            if (rewards != null && !rewards.isEmpty()) {
                trackPageEvent("card_id", rewards.get(0).getId());
            }

            trackPageEvent("production_id", courseId);

            adapter.setItems(rewards);
            ListView redeemCodeListView = findViewById(R.id.redeem_code_list_view);
            redeemCodeListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // When the extra is missing, the layout's own text stays in place.
            if (courseNameString != null) {
                redeemSuccessCourseOne.setText(courseNameString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateToCourse(int courseId) {

        // The forward tag tells the lesson list which screen opened it.
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withString("INTENT_FORWARD_TAG", "YQRedeemCodeSuccessActivity")
                .navigation();
    }

    @Override
    public void onClick(View v) {
        if (checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.redeem_success_button:
                navigateToCourse(courseId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15200);
        setContentView(R.layout.activity_redeem_code_success);

        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        loadCourseReward();
    }
}
