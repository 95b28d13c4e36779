package com.zalravia.map.challenge;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.challenge.challengedetail.YQChallengeDetailActivity;
import com.zalravia.map.error.YQMistakeResultActivity;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the added map opens (/mission/question_mission_map), its first chapter lists its levels, the first level's
 * challenge is answered and scored, and tried again from its result, all right, which ends with the rating dialog; the chapter's last level follows, and its result
 * leads to the rank list; the chapter's wrong answer, redone from the map's Mistakes with the ones answered right
 * taken out, ends on its result.
 */
@RunWith(RobolectricTestRunner.class)
public class YQLevelChallengeTest extends YQBackendJobsSupport {
    @Test
    public void levelChallengeIsScoredAndRanked() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("mission_map_list_content");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQQuestionLevelListActivity);
        host.tap("tv_challenge");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQChallengeDetailActivity);

        // two of three right: the level passes with the stars of 66%
        MapJobsSupport.answer(host, "社会现象", "有目的地培养人", "封建社会");
        assertTrue(host.current() instanceof YQQuestionChallengeResultActivity);
        String result = host.describe();
        assertTrue(result, result.contains("[progress] 66%") && result.contains("[btn_retry] Next level")
                && result.contains("[correct_ratio] Of 3: 2 ✓, 1 ✗"));
        String practice = backend.userRecord(YQLoginJobsSupport.PHONE, "map_practice");
        assertTrue(practice, practice.contains("\"10411\":{\"star\":1,\"max_correct\":2"));

        // the level is tried again from its result, all right: its three stars (run once the window has the focus)
        // end with the rating dialog
        host.tap("Challenge again");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQChallengeDetailActivity);
        MapJobsSupport.answer(host, "社会现象", "有目的地培养人", "奴隶社会");
        result = host.describe();
        assertTrue(result, result.contains("[progress] 100%") && result.contains("[button_next_time] Next time")
                && result.contains("[correct_ratio] Of 3: 3 ✓, 0 ✗"));
        host.tap("button_next_time");

        // the next level, the chapter's challenge of its 3 questions, two right: the result offers the rank, which
        // lists the user with 2 of 3
        host.tap("btn_retry");
        host.waitFor(4);
        MapJobsSupport.answer(host, "社会现象", "有目的地培养人", "封建社会");
        result = host.describe();
        assertTrue(result, result.contains("[progress] 66%") && result.contains("[btn_retry] See rank"));
        host.tap("btn_retry");
        host.waitFor(4);
        assertTrue(host.current() instanceof YQRankingListActivity);
        assertTrue(host.describe(), host.describe().contains("测试用户") && host.describe().contains("[correct] 2/3"));

        // the wrong challenge answer is in the map's Mistakes: redone with the ones answered right taken out, the redo
        // ends on its result and the mistake leaves the library
        for (int i = 0; i < 4 && !(host.current() instanceof YQQuestionMissionMapActivity); i++) {
            host.back();
            host.waitFor(2);
        }
        host.tap("Mistakes");
        host.waitFor(3);
        host.tap("教育基础");
        host.waitFor(2);
        host.tap("button_practice");
        host.waitFor(3);
        host.tap("check_box");
        host.tap("button_challenge");
        host.waitFor(3);
        host.tap("奴隶社会");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMistakeResultActivity);
        assertTrue(host.describe(), host.describe().contains("[count_rest] Mistakes left: 0"));
        practice = backend.userRecord(YQLoginJobsSupport.PHONE, "map_practice");
        assertTrue(practice, practice.contains("\"removed\":true"));
    }
}
