/*
 * Drives the logged-in app through the map's Practice tab to a level's learn cards with AppHost
 * taps and waits. It checks the card list, turning between cards, reading a card aloud and the
 * card's practice link. It then reads the backend's learn_progress record to check the card's last
 * duration. A second test builds map and practice models from JSON and checks that a level with
 * only a listed video gets a video stats entry when the study-card preference is 1.
 */
package com.zalravia.map.exercise;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;

import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.card.YQLearnCardDetailsActivity;
import com.zalravia.map.card.YQStudyCardListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * A level's learn cards in the map's Practice tab: the level with a seeded card group (map/practice's
 * material_group_data) shows a learn-card row, which opens the level's cards (/card/study, material/lists); a card
 * turns to the next and back, reads itself aloud, and its practice entry opens the level's practice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQStudyCardPracticeTest extends YQBackendJobsSupport {
    @Test
    public void learnCardRowOpensTheLevelsCards() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Practice");
        host.waitFor(2);
        // Taps match shown text or view ids, so the row showing "0/4" is tapped first to bring the
        // level name into view.
        host.tap("0/4");
        host.waitFor(2);
        host.tap("教育与社会");
        host.waitFor(2);
        host.tap("学习卡片");
        host.waitFor(4);
        on(host, YQStudyCardListActivity.class);
        shows(host, "[tv_level_name] 教育与社会", "[tv_title] 教育与社会发展", "[tv_title] 教育的社会功能");
        host.tap("教育与社会发展");
        host.waitFor(4);
        on(host, YQLearnCardDetailsActivity.class);
        shows(host, "[text_title] 教育与社会发展"); // the level's test site, as the stand-in sends it

        // The list shows two cards, so after turning to the second the next button reads "Next
        // level", and back on the first the previous button reads "Previous level".
        host.tap("tv_next");
        host.waitFor(3);
        shows(host, "[text_title] 教育的社会功能", "[tv_next] Next level");
        host.tap("tv_previous");
        host.waitFor(3);
        shows(host, "[text_title] 教育与社会发展", "[tv_previous] Previous level");
        // The spoken text is read from the latest TextToSpeech instance and is the card's content,
        // not its title.
        host.tap("iv_listen");
        assertEquals("教育与社会的发展相互制约、相互促进。",
                org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        host.tap("练习：教育与社会");
        host.waitFor(4);
        on(host, YQExerciseActivity.class);
        shows(host, "[question_trunk] (单选题)决定教育领导权的是（ ）。");

        // time spent in the practice is not counted to the card: back on it, its next record starts anew
        host.waitFor(4);
        // The second back leaves the card itself, and only after that is learn_progress read from
        // the backend.
        host.back();
        host.waitFor(1);
        on(host, YQLearnCardDetailsActivity.class);
        host.back();
        host.waitFor(2);
        // Every "duration" match is walked and the last is kept; with four waits spent in the
        // practice, a value of 4 or more would mean that time was counted to the card.
        java.util.regex.Matcher duration = java.util.regex.Pattern.compile("\"duration\":\"(\\d+)\"")
                .matcher(backend.userRecord(YQLoginJobsSupport.PHONE, "learn_progress"));
        String last = null;
        while (duration.find()) {
            last = duration.group(1);
        }
        // String.valueOf lets a null last print as "null" in the failure message when no duration
        // was found.
        assertTrue(String.valueOf(last), last != null && Integer.parseInt(last) < 4);
    }

    @Test
    public void videoLevelWithoutQuestionCountsGetsItsVideoEntry() {
        // The A/B value is set before the models are built and set back to 0 in the finally block,
        // so it does not outlast this test even when an assertion fails.
        PreferenceHelper.getInstance().putInt("KEY_AB_TEST_STUDY_CARD", 1);
        try {
            // One chapter holds one level with real_level_id 5 and a single video with status 1
            // and listed 1, and no question counts are given.
            YQMap map = YQGsonUtils.fromJson("{\"id\":1,\"chapter_data\":[{\"levels\":[{\"real_level_id\":5,"
                    + "\"videos\":[{\"status\":1,\"listed\":1}]}]}]}", YQMap.class);
            YQMapPracticeModel practice = YQGsonUtils.fromJson("{\"question_count_data\":[],\"exercise_data\":[]}",
                    YQMapPracticeModel.class);
            // initMapPracticeData fills the level's stats from the practice data; with both lists
            // empty, the video entry is expected at index 0.
            practice.initMapPracticeData(map);
            YQLevel level = map.getChapterData().get(0).getLevels().get(0);
            assertEquals("视频讲解", level.getStats().getTypeStats().get(0).getType());
        } finally {
            PreferenceHelper.getInstance().putInt("KEY_AB_TEST_STUDY_CARD", 0);
        }
    }
}
