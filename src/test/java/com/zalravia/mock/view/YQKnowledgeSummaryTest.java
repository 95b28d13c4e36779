/*
 * Logs in, opens the knowledge summary page through its router path with extras naming an exam (id
 * 31, comment source 5), and then drives the page's Flutter channel directly with a submit_action
 * call instead of going through Flutter UI. The handler is reached by pulling the engine binding
 * out of the fragment tagged KNOWLEDGE_SUMMARY by reflection. After a short wait, the page must
 * have finished with RESULT_OK, and its result intent must carry a comment bean whose text is the
 * submitted content and whose object id is the exam id.
 */
package com.zalravia.mock.view;

import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.flutterBinding.base.YQBaseFlutterFragment;
import com.zalravia.flutterBinding.knowledge.KnowledgeHandler;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.mission.api.YQComments;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Mock exam job, the knowledge summary: opened as a mock exam's score page opens it, its Flutter
 * page's submit reaches the app's handler, the summary is posted as the exam's comment on the
 * stand-in and handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class YQKnowledgeSummaryTest extends YQBackendJobsSupport {
    @Test
    public void summaryIsPostedAsTheExamsComment() throws Exception {
        AppHost host = YQLoginJobsSupport.logIn(YQLoginJobsSupport.PHONE, YQLoginJobsSupport.PASSWORD);
        YQKnowledgeInputActivity page = open(host, ARouter.getInstance().build("/mock/knowledge_summary").withString("FROM_TYPE", "FROM_DETAIL")
                .withString("INTENT_FROM_SCENE", "exam").withInt("INTENT_KNOWLEDGE_SUMMARY", 0)
                .withInt("INTENT_COMMENT_SOURCE", 5).withInt("INTENT_EXAM_ID", 31), YQKnowledgeInputActivity.class);

        // The method is fetched as declared on YQBaseFlutterFragment and made accessible before it
        // is invoked; the cast only holds if that fragment's binding is a KnowledgeHandler.
        Method binding = YQBaseFlutterFragment.class.getDeclaredMethod("getEngineBinding");
        binding.setAccessible(true);
        KnowledgeHandler handler = (KnowledgeHandler) binding.invoke(
                page.getSupportFragmentManager().findFragmentByTag("KNOWLEDGE_SUMMARY"));
        // The call's arguments are the summary text and forward_to_post set to false; the text is
        // compared word for word with the returned comment below.
        Map<String, Object> summary = new HashMap<>();
        summary.put("content", "教育目的的层次");
        summary.put("forward_to_post", false);
        // Every Result callback is empty, so the test judges the submit only by how the page
        // finishes and by what it returns, not by what the handler replies.
        handler.getChannel().getMethodCallHandler().onMethodCall(new MethodCall("submit_action", summary), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        });
        // The two-second wait lets the post and the page's finish run before anything is asserted.
        host.waitFor(2);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        YQComments.CommentsBean comment = shadowOf(page).getResultIntent().getParcelableExtra("FROM_QUESTION_COMMENT");
        assertEquals("教育目的的层次", comment.getComment());
        // 31 is the INTENT_EXAM_ID the page was opened with, so the comment is tied to that exam.
        assertEquals(31, comment.getObjectId());
    }
}
