package com.zalravia.map.exercise;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.card.YQLearnCardDetailsActivity;
import com.zalravia.map.card.YQStudyCardListActivity;

import static org.junit.Assert.assertEquals;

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

        host.tap("tv_next");
        host.waitFor(3);
        shows(host, "[text_title] 教育的社会功能", "[tv_next] Next level");
        host.tap("tv_previous");
        host.waitFor(3);
        shows(host, "[text_title] 教育与社会发展", "[tv_previous] Previous level");
        host.tap("iv_listen");
        assertEquals("教育与社会的发展相互制约、相互促进。",
                org.robolectric.Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        host.tap("练习：教育与社会");
        host.waitFor(4);
        on(host, YQExerciseActivity.class);
        shows(host, "[question_trunk] (单选题)决定教育领导权的是（ ）。");
    }
}
