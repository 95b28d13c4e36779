/*
 * Lets the user pick one assessment package and start it. onCreate wires the start button and
 * loads all packages, and the answer is kept in allAssessModel. startAssess later reads that model
 * by the list's checked position, so the list rows and the model's list must stay in the same
 * order. Starting asks the repository for a user assessment, then routes to the detail page with
 * its id and closes this screen with RESULT_OK.
 */
package com.zalravia.assess;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.user.YQAllAssessModel;
import com.zalravia.logicprocessor.model.user.YQStartAssessModel;

/**
 * The first assessment: lists the assessment packages (user/all_assess), the one of
 * INTENT_ASSESS_EXAM and INTENT_ASSESS_TEST_TYPE chosen when given, else the open one; start
 * begins the chosen one and opens its result on /assess/detail.
 */
@Route(path = "/assess/first")
public class YQFirstAssessActivity extends YQAssessListActivity {

    private ListView assessListView;
    private YQAllAssessModel allAssessModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_first_assess, R.string.first_assess_title);
        assessListView = findViewById(R.id.lv_first_assess);
        findViewById(R.id.tv_first_assess_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAssess();
            }
        });
        loadAllAssess();
    }

    private void loadAllAssess() {
        Injection.provideUserRepository().getUserAllAssess(new ScreenCallback<YQAllAssessModel>() {
            @Override
            void onShown(YQAllAssessModel model) {
                // With no packages, allAssessModel stays null, so a later tap on start only shows
                // the prompt to choose.
                if (!model.allAssessNotEmpty()) {
                    showToast("暂时没有测评包");
                    return;
                }
                allAssessModel = model;
                showAssessList();
            }
        });
    }

    private void showAssessList() {
        String exam = getIntent().getStringExtra("INTENT_ASSESS_EXAM");
        String testType = getIntent().getStringExtra("INTENT_ASSESS_TEST_TYPE");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        // -1 means no row is checked; if nothing matches, it stays -1 and the list opens with no
        // selection.
        int checked = -1;
        for (int i = 0; i < allAssessModel.getAllAssess().size(); i++) {
            YQAllAssessModel.AllAssessBean bean = allAssessModel.getAllAssess().get(i);
            adapter.add(bean.getName());
            // With an exam extra, every package matching both the exam and the test type
            // overwrites checked, so the last match wins; a null test type extra matches nothing.
            // Without an exam, checked < 0 keeps the first package whose status is 1: for statuses
            // [0, 1, 1], index 1 is checked.
            if (!TextUtils.isEmpty(exam) ? bean.getExam().equals(exam) && bean.getTestType().equals(testType)
                    : checked < 0 && bean.getStatus() == 1) {
                checked = i;
            }
        }
        assessListView.setAdapter(adapter);
        if (checked >= 0) {
            // Runs after setAdapter, so the checked position refers to the rows just added.
            assessListView.setItemChecked(checked, true);
        }
    }

    /**
     * The result opens with the chosen package's position, which /assess/detail selects again.
     */
    private void startAssess() {
        // Final so the callback can pass it on; it indexes allAssessModel's list, which lines up
        // one to one with the adapter rows.
        final int position = assessListView.getCheckedItemPosition();
        // allAssessModel is null until the packages load, and position is -1 while no row is
        // checked; either case only prompts the user to choose.
        if (allAssessModel == null || position < 0) {
            showToast(getString(R.string.first_assess_choose));
            return;
        }
        YQAllAssessModel.AllAssessBean bean = allAssessModel.getAllAssess().get(position);
        Injection.provideUserRepository().getUserStartAssess(bean.getExam(), bean.getTestType(), bean.getId(),
                new ScreenCallback<YQStartAssessModel>() {
                    @Override
                    void onShown(YQStartAssessModel model) {
                        ARouter.getInstance().build("/assess/detail")
                                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_DETAIL_FIRST_ASSESS")
                                .withString("USER_ASSESS_ID", model.getUserAssessId())
                                .withInt("INTENT_ASSESS_POSTION", position)
                                .navigation();
                        // The opener learns that an assessment started, and finish removes this
                        // screen, so going back from the detail page does not land here.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
