package com.zalravia.map.payentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.view.detection.YQFillTextView;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.map.YQReciteListActivity;
import com.zalravia.map.payentry.entrychallenge.YQEntryMemoryChallengeActivity;
import com.zalravia.map.payentry.entrytest.YQEntryChallengeTestActivity;
import com.zalravia.map.payentry.reciteplan.YQRecitePlanActivity;
import com.zalravia.map.payentry.recitesummary.YQReciteSummaryActivity;
import com.zalravia.map.payentry.recitewrite.YQReciteWritePhotoSelectAdapter;
import com.zalravia.mine.moduleuser.YQReviewJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4, recite plan: the Mission tab's recite list holds the review account's plans (the mission list leaves out
 * map types 4-6) -> the recite plan (/recite/plan) opens with its progress from the stand-in -> its first level
 * studied (/learn/mode) and recited (/memory/challenge), the answers submitted; then written
 * (/recite/recite_write), tested by filling its blanks (/entry/test), summed up (/mission/recite_summary) and,
 * reviewed, listed as recited (/recite/recite_list).
 */
@RunWith(RobolectricTestRunner.class)
public class YQRecitePlanJobTest extends YQBackendJobsSupport {
    @Test
    public void recitePlanOpensFromTheReciteList() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_mission");
        host.tap("tv_skip");
        host.tap("rb_recite_the_plan");
        host.waitFor(3);
        // back on home from another plan, the tab lists its plans without its empty note under them
        host.tap("教资笔试·综合素质刷题");
        host.waitFor(3);
        host.back();
        host.waitFor(3);
        String home = host.describe();
        assertTrue(home, home.contains("教资笔试·综合素质背诵计划") && !home.contains("No recite plan yet"));
        host.tap("教资笔试·综合素质背诵计划");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRecitePlanActivity);

        // study (the learn mode, once) -> memory challenge: both questions remembered -> the stand-in holds the level done
        host.tap("01.速记");
        host.waitFor(3);
        host.tap("tv_start_or_back");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQEntryMemoryChallengeActivity);
        host.tap("iv_remember_or_next");
        host.waitFor(2);
        host.tap("iv_remember_or_next");
        host.waitFor(2);
        host.tap("tv_continue");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRecitePlanActivity);
        String answers = backend.userRecord(YQReviewJobsSupport.PHONE, "level_answers");
        assertTrue(answers, answers.contains("\"105:10511\":{\"progress\":[{\"qid\":905101,\"correct\":\"1\"")
                && answers.contains("\"finished\":1"));
        // the done level's row shows no counter, only the level it opens does (02.默写 0/2)
        String plan = host.describe();
        assertEquals(plan, plan.indexOf("[tv_task_current_progress]"), plan.lastIndexOf("[tv_task_current_progress]"));

        // write (/recite/recite_write): each answer submitted, then back to the plan
        host.tap("02.默写");
        host.waitFor(4);
        String write = host.describe();
        assertTrue(write, write.contains("[tv_write_submit] Submit") && !write.contains("[tv_back_or_next]"));
        typeInEmptyField(host, host.current().getWindow().getDecorView(), "全体学生 创新精神");
        host.tap("tv_write_submit");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[tv_back_or_next] Next"));
        host.tap("tv_back_or_next");
        host.waitFor(2);
        typeInEmptyField(host, host.current().getWindow().getDecorView(), "发展 独立意义");
        host.tap("tv_write_submit");
        host.waitFor(3);
        host.tap("tv_back_or_next");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRecitePlanActivity);
        answers = backend.userRecord(YQReviewJobsSupport.PHONE, "level_answers");
        assertTrue(answers, answers.contains("{\"qid\":905102,\"correct\":\"1\",\"answer\":{\"fulltext\":\"发展 独立意义\"}}],\"finished\":1"));

        // word-filling test (/entry/test): each blank tapped and its word typed, then the task summary
        host.scroll("02.默写");
        host.tap("03.填空测试");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQEntryChallengeTestActivity);
        fillBlanks(host, "素质教育是以提高", "全体学生", "创新精神");
        host.tap("tv_submit");
        host.waitFor(2);
        host.tap("tv_submit");
        host.waitFor(2);
        fillBlanks(host, "学生是", "发展", "独立意义");
        host.tap("tv_submit");
        host.waitFor(2);
        host.tap("tv_submit");
        host.waitFor(4);
        host.scroll("03.填空测试");
        host.tap("04.背诵总结");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQReciteSummaryActivity);
        // both questions recited right in the test: two mastered
        YQMineJobsSupport.shows(host, "[tv_have_master_count] 2", "简述素质教育的内涵。");
        host.tap("iv_back");
        host.waitFor(4);
        // the review (05) done too, the task is learnt: its question in the topic list opens the recited list
        host.tap("05.复习");
        host.waitFor(4);
        host.tap("iv_remember_or_next");
        host.waitFor(2);
        host.tap("iv_remember_or_next");
        host.waitFor(2);
        host.tap("tv_continue");
        host.waitFor(4);
        if (host.describe().contains("window (dialog/popup)")) {
            host.tap("tv_evaluate_cancel"); // the task's rating dialog over the plan's Topics bar is closed first
        }
        host.tap("ll_recite_topic_list");
        host.waitFor(2);
        View question = host.find("简述素质教育的内涵。"); // its row takes the tap itself, not the list
        while (!question.isClickable()) {
            question = (View) question.getParent();
        }
        question.performClick();
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQReciteListActivity);
        YQMineJobsSupport.shows(host, "[tv_recite_list_total_count] 2", "简述素质教育的内涵。");
    }

    @Test
    public void deletingFromTwoPhotosTellsTheWritePageListOfTheAddTile() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        // a written answer's photo list as the write page builds it: a row, the add tile, at most two
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        YQReciteWritePhotoSelectAdapter adapter = new YQReciteWritePhotoSelectAdapter(activity, 0, null);
        list.setAdapter(adapter);
        adapter.setShowAddItem(true);
        List<LocalMedia> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LocalMedia photo = new LocalMedia();
            photo.setPath("/sdcard/DCIM/photo" + i + ".jpg");
            photos.add(photo);
        }
        adapter.setMediaList(photos);
        adapter.setMaxCount(2);
        activity.setContentView(list);
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        final int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // one photo and the add tile: the list is told of as many items as the adapter has
        assertEquals(2, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), rows[0]);
    }

    /** Taps each blank of the shown fill-in text that holds the start, and types the word in the field that opens. */
    private static void fillBlanks(AppHost host, String start, String... words) {
        for (int i = 0; i < words.length; i++) {
            YQFillTextView fill = shown(host.current().getWindow().getDecorView(), YQFillTextView.class, start);
            Spanned text = (Spanned) fill.getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[i].onClick(fill);
            host.settle();
            host.type("", words[i]); // the blank's field has no id or hint: typed where the focus is
            host.tap("OK");
        }
    }

    /** Types the text into the window's first shown empty field (a pager's current page). */
    private static void typeInEmptyField(AppHost host, View window, String text) {
        EditText field = shown(window, EditText.class, "");
        field.requestFocus();
        field.setText(text);
        host.settle();
    }

    private static <T extends View> T shown(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text.isEmpty() ? ((TextView) view).length() == 0 : ((TextView) view).getText().toString().contains(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = shown(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
