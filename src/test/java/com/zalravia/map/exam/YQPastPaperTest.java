package com.zalravia.map.exam;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: the map's real exam tab lists its past paper; the paper is done on the test screen (/exam/map_exercise/test),
 * one answer wrong; the last answer opens the answer sheet (/explain/variety_answer_sheet), which submits the paper,
 * and the stand-in's marking shows on the result (/exam/result); its explanations show a question's comments (job 6),
 * and a comment of one's own on the next question is posted there (question/submit_comment) and listed under it;
 * on its details it gets a reply and a like that stay when the details open again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQPastPaperTest extends YQBackendJobsSupport {
    @Test
    public void pastPaperIsMarkedAndItsExplanationsShowComments() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Papers");
        host.waitFor(3);
        host.tap("2024年下半年教育知识与能力真题");
        host.waitFor(2);
        host.tap("Full mock test");
        host.waitFor(3);
        Rect optionD = new Rect();
        View lastOption = host.find("生理现象");
        assertTrue("option D in view", lastOption.getGlobalVisibleRect(optionD) && optionD.height() == lastOption.getHeight());
        for (String answer : new String[] {"社会现象", "有目的地培养人", "封建社会", "政治经济制度"}) {
            host.tap(answer);
            host.waitFor(2);
            if (answer.equals("社会现象")) {
                assertTrue(host.describe(), host.describe().contains("[text_left_question] 3")); // the left count follows the answers
            }
        }
        host.tap("btn_submit");
        host.waitFor(4);
        assertTrue(host.current() instanceof YQExamResultActivity);
        assertTrue(host.describe(), host.describe().contains("[exam_my_score] 6"));
        String logs = backend.userRecord(YQLoginJobsSupport.PHONE, "exam_logs");
        assertTrue(logs, logs.contains("\"myScore\":\"6\""));

        host.tap("btn_see_explain");
        host.waitFor(3);
        host.scroll("question_trunk"); // an explanation page loads its question's comments on its first scroll
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("社会性是教育的本质属性，选B"));

        // on the next question's explanation, a comment of one's own is posted, kept with the user and listed under it
        View pager = host.find("question_trunk");
        while (!(pager instanceof androidx.viewpager.widget.ViewPager)) {
            pager = (View) pager.getParent();
        }
        host.swipe(pager.getResources().getResourceEntryName(pager.getId()));
        host.waitFor(2);
        host.scroll("question_trunk");
        host.waitFor(3);
        host.tap("tv_send_comment");
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[tv_comment_to_square]")); // a question comment offers the square
        host.type("ed_comment_content", "教育是社会现象");
        host.tap("tv_send");
        host.waitFor(3);
        String comments = backend.userRecord(YQLoginJobsSupport.PHONE, "exam_comments");
        assertTrue(comments, comments.contains("\"comment\":\"教育是社会现象\"") && comments.contains("\"question_id\":900402"));
        String screen = host.describe();
        assertTrue(screen, screen.contains("教育的质的规定性是") && screen.contains("[tv_comment] 教育是社会现象"));

        // on its details the comment gets a reply (question/submit_comment with comment_id) and a like
        // (question/like_comment); opened again, both are still there
        host.tap("tv_reply");
        host.waitFor(1);
        host.type("ed_comment_content", "同意，是社会现象");
        host.tap("tv_send");
        host.waitFor(3);
        host.tap("layout_like");
        host.waitFor(2);
        host.back();
        host.waitFor(2);
        host.tap("tv_reply");
        host.waitFor(3);
        screen = host.describe();
        assertTrue(screen, screen.contains("[tv_comment] 教育是社会现象\n  [tv_reply] Reply\n  [tv_like_count] 1\n  [tv_content] 测试用户：同意，是社会现象"));
    }

    /** A link question's option row on the test screen is as tall as its text wrapped to the row's width. */
    @Test
    public void linkOptionThatWrapsMeasuresTallerThanOneLine() {
        Context context = RuntimeEnvironment.getApplication();
        YQCustomLinkView view = new YQCustomLinkView(context);
        int oneLine = view.measureTextHeight(context, "甲", 15, 300);
        assertTrue(view.measureTextHeight(context, "甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉", 15, 300) > oneLine);
    }
}
