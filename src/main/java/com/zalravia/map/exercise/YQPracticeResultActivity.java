package com.zalravia.map.exercise;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The practice result: the objective result screen under the route that the practice screens
 * open. It reads the same extras (counts, result status, level and chapter) and answers with the
 * same result codes (100 redo, 101 next level, 102 back to the list).
 */
@Route(path = "/exercise/practice_result")
public class YQPracticeResultActivity extends YQObjectiveResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The practice screen's exit sends this visit's right and wrong counts and no status per
        // question: they become that status, the right ones first, so the counts show as sent.
        if (getIntent().getStringExtra("INTENT_RESULT_STATUS") == null) {
            int correct = getIntent().getIntExtra("CORRECT_COUNT", 0);
            int wrong = getIntent().getIntExtra("WRONG_COUNT", 0);
            JSONObject status = new JSONObject();
            try {
                for (int i = 0; i < correct + wrong; i++) {
                    status.put(String.valueOf(i), i < correct ? 1 : 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getIntent().putExtra("INTENT_RESULT_STATUS", status.toString());
        }
        super.onCreate(savedInstanceState);
    }
}
