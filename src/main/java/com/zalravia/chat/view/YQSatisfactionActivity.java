/*
 * Builds a rating form from the evaluation request carried by a stored chat message, then sends
 * the user's answer back through MessageHelper. onCreate looks the message up by id, reads its
 * request, and wires the rating bar so each star change calls selectDegree, which swaps the tag
 * grid to that degree's tags. The form starts at five stars. submit gathers the checked tags, the
 * resolved flag and the comment, and both send callbacks post their view work to the UI thread.
 */
package com.zalravia.chat.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.EvaluationInfo;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQTagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rates a customer service session: the evaluation request of the chat message in the "msgId"
 * extra, its stars with the degree's tags, a comment, and whether the question was resolved; the
 * evaluation goes back to the helpdesk. Without a message the screen closes, as the Flutter
 * evaluation page does.
 */
@Route(path = "/service/satisfaction")
public class YQSatisfactionActivity extends YQBaseActivity {

    private Message currentMessage;
    private EvaluationInfo evaluationInfo;
    /**
     * Replaced on every selectDegree call; this is the degree sent with the evaluation.
     */
    private EvaluationInfo.Degree currentDegree;
    private YQTagAdapter<EvaluationInfo.TagInfo> tagAdapter;
    /**
     * The grid's checked positions, not the adapter, record which tags the user picked; submit
     * reads them by index.
     */
    private GridView tagGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgId = getIntent().getStringExtra("msgId");
        // With no id there is no message to rate, so the screen finishes before setContentView,
        // and return keeps the rest of onCreate from touching views that were never inflated.
        if (TextUtils.isEmpty(msgId)) {
            showToast("请退出重进");
            finish();
            return;
        }
        setContentView(R.layout.activity_satisfaction);
        initActionBar();
        currentMessage = ChatClient.getInstance().chatManager().getMessage(msgId);
        // The request read here supplies the degrees, their tags and the resolution params used by
        // selectDegree and submit.
        evaluationInfo = MessageHelper.getEvalRequest(currentMessage);
        tagAdapter = new YQTagAdapter<>(this);
        tagGrid = findViewById(R.id.gv_satisfaction_tags);
        tagGrid.setAdapter(tagAdapter);
        RatingBar ratingBar = findViewById(R.id.rb_satisfaction);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // The rating is truncated to whole stars, so 3.5 selects degree 3.
                selectDegree((int) rating);
            }
        });
        // Runs after tagGrid and tagAdapter exist, so the form opens on the five-star degree with
        // its tags already listed.
        selectDegree(5);
        findViewById(R.id.tv_satisfaction_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void selectDegree(int starCount) {
        currentDegree = evaluationInfo.getDegree(starCount);
        // Clearing choices first keeps a position checked under the old degree from carrying over
        // to the new degree's tag at the same index.
        tagGrid.clearChoices();
        tagAdapter.setItems(currentDegree.getAppraiseTags());
    }

    /**
     * The first resolution parameter says resolved, the second not, when the request offers them.
     */
    private void submit() {
        List<Object> resolutions = new ArrayList<>();
        List<String> params = evaluationInfo.getResolutionParams();
        boolean resolved = ((CheckBox) findViewById(R.id.cb_satisfaction_resolved)).isChecked();
        // With fewer than two params nothing is added, and an empty list is sent.
        if (params != null && params.size() > 1) {
            resolutions.add(resolved ? params.get(0) : params.get(1));
        }
        List<EvaluationInfo.TagInfo> tags = new ArrayList<>();
        // Tags are picked by grid position, so grid and adapter order must match; checked
        // positions 0 and 2 send the first and third tags.
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            if (tagGrid.isItemChecked(i)) {
                tags.add(tagAdapter.getItem(i));
            }
        }
        String content = ((EditText) findViewById(R.id.et_satisfaction_content)).getText().toString();
        showLoading();
        MessageHelper.sendEvalMessage(currentMessage, "inviteId", content, currentDegree,
                tags, resolutions, new Callback() {
                    @Override
                    public void onSuccess() {
                        // View and activity calls are posted to the UI thread instead of running
                        // directly in the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showToastRes(R.string.feedback_receive);
                                // RESULT_OK tells the calling screen that the rating was sent.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // On failure the screen stays open with the form as filled, so the
                                // user can submit again.
                                showToastRes(R.string.em_tip_request_fail);
                            }
                        });
                    }

                    // Progress is not shown; only success and failure end the loading state.
                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
    }
}
