/*
 * Hosts the Flutter knowledge-summary page and posts what the user writes as a comment on the
 * exam. getFragmentTag builds the KnowledgeHandler, binds it and caches its Flutter engine.
 * onSubmit reads the summary mode from that handler, so getFragmentTag must have run first. A
 * successful post closes the host with RESULT_OK and the comment; a failure leaves the page open
 * and shows a toast.
 */
package com.zalravia.mock.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQCommentToSquareDescDialog;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.flutterBinding.knowledge.KnowledgeHandler;
import com.zalravia.flutterBinding.knowledge.YQBaseKnowledgeFragment;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQComment;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * The Flutter page of the knowledge summary: the written summary of an exam (INTENT_EXAM_ID) is
 * posted as the exam's comment, with this run's score in summary mode, and handed back to the
 * caller as FROM_QUESTION_COMMENT.
 */
public class YQKnowledgeInputFragment extends YQBaseKnowledgeFragment {

    private KnowledgeHandler knowledgeHandler;

    public YQKnowledgeInputFragment() {
        super(12, 2000000002);
    }

    @Override
    public String getFragmentTag(YQBaseActivity activity) {
        knowledgeHandler = new KnowledgeHandler(activity, this, "knowledgeSummaryPage", "knowledgeSummaryChannel");
        setEngineBinding(knowledgeHandler);
        FlutterEngineCache.getInstance().put("12", knowledgeHandler.getFlutterEngine());
        return "KNOWLEDGE_SUMMARY";
    }

    @Override
    public void showSendSquareExplain() {
        YQCommentToSquareDescDialog dialog = new YQCommentToSquareDescDialog();
        Bundle arguments = new Bundle();
        arguments.putString("FROM_TYPE", "INTENT_KNOWLEDGE_SUMMARY");
        dialog.setArguments(arguments);
        dialog.setCallBack(() -> {
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw. In that case the dialog may not come back after a
        // restore.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "YQCommentToSquareDescDialog").commitAllowingStateLoss();
    }

    @Override
    public void showInputRule() {
        // The input rules reuse the same square-sharing explanation dialog.
        showSendSquareExplain();
    }

    /**
     * params: "content" and "forward_to_post" (also share it to the square). The score text goes
     * below the summary.
     */
    @Override
    public void onSubmit(Map<?, ?> params, String score) {
        // The host is captured once, so both callbacks below act on the activity that started the
        // request.
        final YQBaseActivity host = activity;
        // Missing or non-text content becomes empty. Sharing to the square is turned on only by a
        // real Boolean true.
        String content = params.get("content") instanceof String ? (String) params.get("content") : "";
        boolean forward = Boolean.TRUE.equals(params.get("forward_to_post"));
        host.showLoading();
        // score must not be null. When it isn't empty it goes on its own line after the summary:
        // content "Good" with score "92" posts "Good\n92". Missing exam id or comment source
        // extras are sent as 0.
        YQQuestionSceneRepository.getInstance().questionSubmitComment("exam", -1, -1,
                score.isEmpty() ? content : content + "\n" + score,
                host.getIntent().getIntExtra("INTENT_EXAM_ID", 0), host.getIntent().getIntExtra("INTENT_COMMENT_SOURCE", 0),
                null, false, forward, knowledgeHandler.getSummaryMode(), new YQICourseCallback<YQComment>() {
                    @Override
                    public void onSuccess(YQComment result) {
                        host.dismissLoading();
                        host.setResult(Activity.RESULT_OK, new Intent().putExtra("FROM_QUESTION_COMMENT", result.getComment()));
                        host.finish();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        host.dismissLoading();
                        host.showToast(error.getMessage());
                    }
                });
    }

    @Override
    public void onPopAction() {
        activity.finish();
    }
}
