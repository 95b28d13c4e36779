/*
 * Menu of two profile sections, exam target and personal info, each opened for a result with
 * request code 1. Their badges stay visible until UserInfo reports the section finished, and they
 * are re-evaluated when the screen opens and after every return.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alsavik.questionbank.model.UserInfo;

public class MyInformationActivity extends BaseActivity {

    /**
     * Any result code refreshes the badges, since either child screen may have completed a
     * section.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateFinishBadges();
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_exam_target:
                intent.setClass(this, ExamTargetActivity.class);
                break;
            case R.id.layout_personal_info:
                intent.setClass(this, UserInfoActivity.class);
                break;
        }
        // Both entries share request code 1; the result is used only to refresh the badges.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        initToolbar();
        initNavigation();
        updateFinishBadges();
    }

    /**
     * Each badge shows while its section is unfinished; fragment_my stays visible until both
     * sections are finished.
     */
    private void updateFinishBadges() {
        findViewById(R.id.badge_exam_target).setVisibility(UserInfo.getInstance().getExamFinish() ? View.GONE : View.VISIBLE);
        findViewById(R.id.badge_personal_info).setVisibility(UserInfo.getInstance().getUserInfoFinish() ? View.GONE : View.VISIBLE);
        findViewById(R.id.fragment_my).setVisibility(UserInfo.getInstance().getUserInfoFinish() && UserInfo.getInstance().getExamFinish() ? View.GONE : View.VISIBLE);
    }

}
