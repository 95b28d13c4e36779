/*
 * Drives the logged-in app through the light-learn short videos and checks both what each screen
 * shows and what the backend recorded for the seeded phone number. The first test is one long
 * sequence in which every step starts from the screen the previous step left, so steps cannot be
 * reordered or dropped without breaking later ones. The second test needs no app host: it lays out
 * an answer-option adapter by hand on a bare activity and counts its rows. The backend is started
 * once per class by the inherited support class.
 */
package com.zalravia.lightlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.host.AppHost;
import com.zalravia.lightlearn.details.answer.YQAnswerSelectionAdapter2;
import com.zalravia.lightlearn.details.view.YQLightLearnDetailsActivity;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQQuestionInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQQuestionSelectionsBean;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4 (light-learn videos): a short-video series row follows and the Videos tab lists the videos; from the
 * Light-learn tab a series' first video opens and plays; like, collect and follow reach the stand-in; the next
 * video of the series plays from the list; leaving sends the watch log (a pause splits it); the exam picker
 * switches the Library's label and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class YQLightVideoTest extends YQBackendJobsSupport {
    @Test
    public void videoPlaysAndIsLikedCollectedAndFollowed() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_light_learn");
        host.waitFor(3);
        host.tap("短视频");
        host.waitFor(3);
        host.tap("tv_collection_concerned"); // a series row's Follow
        host.waitFor(2);
        assertTrue(host.describe(), host.describe().contains("[tv_collection_concerned] Followed"));
        // String.valueOf turns a missing record into the text "null", so the assert fails with a
        // message instead of throwing.
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_follows")).contains("2201"));
        host.tap("tv_light_look_video");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[tv_group_name] 结构化面试示范"));
        host.tap("rl_video_mask"); // the video plays in the list: going to the series tab sends its watch log
        host.waitFor(5);
        host.tap("tv_light_look_collection");
        host.waitFor(2);
        String listLogs = backend.userRecord(YQLoginJobsSupport.PHONE, "light_watch_logs");
        // The explicit null check is needed because contains is called on the raw record here, not
        // on String.valueOf of it.
        assertTrue(String.valueOf(listLogs), listLogs != null && listLogs.contains("\"video_id\":2201"));
        // openSeries starts by tapping the Light-learn tab, so it works from the series tab the
        // test is on now.
        LightVideoSupport.openSeries(host);
        assertTrue(host.describe(), host.current() instanceof YQLightLearnDetailsActivity);
        String screen = host.describe();
        assertTrue(screen, screen.contains("[tv_light_video_name] 素质教育的内涵"));
        assertTrue(screen, screen.contains("[tv_light_title] 三分钟记住教育观"));
        assertTrue(screen, screen.contains("[tv_play_title] 全面发展的要求"));

        host.waitFor(2);
        host.tap("light_video_view"); // the controls come up
        host.waitFor(0.5);
        // The pause comes before the like, collect and follow taps, so it falls inside this
        // video's watch log, which is sent only later on leaving.
        host.tap("pause");
        host.waitFor(1);
        host.tap("light_video_view");
        host.waitFor(0.5);

        host.tap("tv_light_like");
        host.tap("tv_light_collect");
        host.tap("tv_light_follow");
        // The three taps share this single wait, so all three requests must reach the backend
        // within two seconds.
        host.waitFor(2);
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_likes")),
                String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_likes")).contains("21011"));
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_collects")).contains("21011"));
        assertTrue(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "light_follows")).contains("2101"));
        assertTrue(host.describe(), host.describe().contains("[tv_light_follow] Followed"));

        // the practice: the last answer given offline is taken back, and given again once online it is sent
        host.tap("rl_light_tab_practice");
        host.waitFor(3);
        host.tap("B. 培养创新精神和实践能力");
        host.waitFor(1);
        // The active network is saved before it is cleared so that the very same NetworkInfo can
        // be restored afterwards.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info the app sees itself offline for the next tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.tap("A. 提高国民素质");
        host.waitFor(1);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.tap("A. 提高国民素质");
        host.waitFor(5);
        // The result line only appears once the second, online tap on answer A has gone through.
        assertTrue(host.describe(), host.describe().contains("[tv_practice_result_number] 共2道题，答对2题"));
        String exercises = backend.userRecord(YQLoginJobsSupport.PHONE, "light_exercises");
        assertTrue(String.valueOf(exercises), exercises != null && exercises.contains("2101102"));
        // the explanations: a stored font size (step 3, 20px) is applied to the analysis page once it has loaded
        UserPreferences.getInstance().putInt("CURRENT_FONT_SIZE", 3);
        host.tap("tv_practice_see_explain");
        host.waitFor(2);
        // The result is held in a one-element array because the lambda can only write through an
        // effectively final reference.
        String[] fontSize = new String[1];
        ((WebView) host.find("analyze_web_view")).evaluateJavascript("document.body.style.fontSize", value -> fontSize[0] = value);
        // evaluateJavascript answers through its callback after the call returns, so the wait has
        // to come before the assert.
        host.waitFor(0.5);
        // The value comes back JSON-encoded, which is why the expected string keeps its quotes.
        assertEquals("\"20px\"", fontSize[0]);
        host.tap("iv_practice_back");
        host.waitFor(1);
        // Back on the details tab, the series playlist is shown again and its next video can be
        // tapped.
        host.tap("rl_light_tab_details");
        host.waitFor(1);

        host.tap("全面发展的要求");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[tv_light_video_name] 全面发展的要求"));

        // Leaving the video screen is what sends its watch log, so the record is read only after
        // this wait.
        host.back();
        host.waitFor(2);
        String logs = backend.userRecord(YQLoginJobsSupport.PHONE, "light_watch_logs");
        assertTrue(String.valueOf(logs), logs != null && logs.contains("\"video_id\":21011"));

        host.tap("library_target"); // the exam picker: 教招面试 has only the 面试示范 videos
        host.waitFor(1);
        host.tap("教招面试");
        host.waitFor(3);
        host.tap("短视频");
        host.waitFor(3);
        screen = host.describe();
        AppConfig.getInstance().setAvatarUrl(""); // the choice is kept in memory: later tests start without it
        assertTrue(screen, screen.contains("[library_target] 教招面试") && screen.contains("面试示范"));
        // The absence check makes sure the picker replaced the list instead of adding the
        // interview videos to it.
        assertTrue(screen, !screen.contains("考点精讲"));
    }

    @Test
    public void answerRowsShowEachOptionOfTheQuestionShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any row is inflated, so the rows use the app's theme.
        activity.setTheme(R.style.AppTheme);
        List<YQQuestionInfoBean> questions = new ArrayList<>();
        for (int q = 0; q < 2; q++) {
            List<YQQuestionSelectionsBean> options = new ArrayList<>();
            for (String mark : new String[] {"A", "B", "C", "D"}) {
                YQQuestionSelectionsBean option = new YQQuestionSelectionsBean();
                option.setMark(mark);
                // Each value names both its mark and its question, so a row's text shows which
                // question it was bound from.
                option.setValue("Option " + mark + " of question " + (q + 1));
                options.add(option);
            }
            YQQuestionInfoBean question = new YQQuestionInfoBean();
            question.setSelections(options);
            questions.add(question);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        YQAnswerSelectionAdapter2 adapter = new YQAnswerSelectionAdapter2();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setQuestionList(questions);
        // Only the first question's four options are handed to the adapter as its data, while the
        // adapter also gets the full question list.
        adapter.setNewData(questions.get(0).getSelections());
        // Layout is driven by hand because no window lays the list out, and 2000px is tall enough
        // for all four rows to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // Four children means one question's options, not all eight options from both questions.
        assertEquals(4, list.getChildCount());
        TextView last = list.getChildAt(3).findViewById(R.id.tv_answer_option_info);
        // The last row reads "question 1", which shows the rows come from the first question's
        // selections.
        assertEquals("Option D of question 1", last.getText().toString());
    }
}
