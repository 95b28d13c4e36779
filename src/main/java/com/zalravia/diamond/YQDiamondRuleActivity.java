/*
 * Builds a question-and-answer list from string resources. It picks the sign-in rule arrays and
 * title when the INTENT_FORWARD_TAG extra equals "YQSignInActivity", and the diamond rule arrays
 * and title in every other case, including a missing extra. The two arrays are paired by index
 * into YQInstructions objects, which are handed to the adapter in a single setItems call.
 */
package com.zalravia.diamond;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.logicprocessor.model.user.YQInstructions;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/diamond/diamond_rule")
public class YQDiamondRuleActivity extends YQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackPageEvent("page_id", 15500);
        this.setContentView(R.layout.activity_diamond_rule);
        this.init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        this.initToolbarTitle();
        this.initActionBar();

        ListView rule_list = this.findViewById(R.id.rule_list);
        YQDiamondRuleListAdapter ruleListAdapter = new YQDiamondRuleListAdapter(this);
        rule_list.setAdapter(ruleListAdapter);

        String[] ruleAnswer = this.getResources().getStringArray(R.array.diamond_rule_answer);
        String[] ruleQuestion = this.getResources().getStringArray(R.array.diamond_rule_question);

        String forwardTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // The raw forward tag, which may be null, is also stored in pageTitle before the title
        // resource is set.
        pageTitle = forwardTag;
        if (forwardTag != null && TextUtils.equals(forwardTag, "YQSignInActivity")) {
            ruleAnswer = this.getResources().getStringArray(R.array.sign_in_rule_answer);
            ruleQuestion = this.getResources().getStringArray(R.array.sign_in_rule_question);
            setTitleRes(R.string.sign_rule);
        } else {
            setTitleRes(R.string.rule_diamond);
        }

        List<YQInstructions> instructionsList = new ArrayList<>();
        // The answer array sets the count. The question array needs at least as many entries, or
        // indexing throws; any extra questions are ignored.
        for (int i = 0; i < ruleAnswer.length; i++) {
            YQInstructions instructions = new YQInstructions(ruleQuestion[i], ruleAnswer[i]);
            instructionsList.add(instructions);
        }

        ruleListAdapter.setItems(instructionsList);
        ruleListAdapter.notifyDataSetChanged();
    }
}
