package com.zalravia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: an interview candidate opens a paid interview map on trial (108), whose pay bar opens the pay dialog;
 * Alipay, chosen by its name, is charged and the order stays unpaid. Then the candidate opens the interview map
 * (/mission/map_interview), reads a level's explanation and favourites its question (counted as learned and listed
 * in the map's Favourites tab), then the recruitment map (/mission/rectuitment_interview), reads a lesson's teaching plan and sends feedback on it,
 * reads its 答辩 tab, keeps the lesson as a favourite and finds it in the map's favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class YQInterviewMapTest extends YQBackendJobsSupport {
    private static final String PHONE = "13800000006";
    @Test
    public void interviewExplanationIsReadAndTextbookFeedbackSent() {
        AppHost host = YQLoginJobsSupport.logIn(PHONE, "interview1");
        host.tap("tab_mission");
        host.waitFor(3);
        host.tap("tv_skip");
        host.scroll("Enter map");
        host.scroll("Enter map");
        host.tap("教资面试·答辩精讲");
        host.waitFor(3);
        host.tap("tv_pay_status");
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[price] ¥19.9"));
        host.tap("Alipay");
        host.tap("Pay now");
        host.waitFor(3);
        String orders = backend.userRecord(PHONE, "orders");
        assertTrue(orders, orders.contains("\"object_id\":108") && orders.contains("\"channel\":\"alipay\"")
                && !orders.contains("\"status\":1"));
        assertTrue(host.describe(), host.describe().contains("[tv_pay_status]"));
        Activity trialMap = host.current();
        assertTrue(String.valueOf(trialMap), trialMap instanceof YQInterviewMissionMapActivity);

        host.back();
        host.waitFor(3);
        // the closed map no longer hears the app's events: a payment of its map made later leaves its pay bar as it was
        ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", 108);
        assertEquals(View.VISIBLE, trialMap.findViewById(R.id.pay_status_view).getVisibility());
        host.scroll("Enter map@up");
        host.tap("教资面试·结构化问答");
        host.waitFor(3);
        host.tap("课堂管理");
        host.waitFor(3);
        host.tap("See the model answer");
        assertTrue(host.describe(), host.describe().contains("先轻声提醒，课后了解原因，因材施教。"));
        host.tap("Favorite");
        String favorite = host.describe();
        assertTrue(favorite, favorite.contains("toast: Collection success"));

        // back on the map: the level's question is counted as learned, and the favourite shows in its tab
        host.back();
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[study_question] Questions studied: 1/1"));
        host.tap("Favourites");
        host.waitFor(3);
        String favourites = host.describe();
        assertTrue(favourites, favourites.contains("课堂管理") && !favourites.contains("[empty_text]"));
        host.back();
        host.waitFor(3);
        host.scroll("Enter map");
        host.tap("教资面试·试讲教材");
        host.waitFor(3);
        host.tap("《春晓》");
        host.waitFor(3);
        host.tap("教案");
        host.waitFor(2);
        host.tap("Could be better");
        host.tap("Write your advice");
        host.waitFor(2);
        host.type("feedback", "教案的导入环节可以再具体些");
        host.tap("button_submit");
        host.waitFor(3);
        String feedbacks = backend.userRecord(PHONE, "textbook_feedbacks");
        assertTrue(feedbacks, feedbacks.contains("\"material_id\":7001") && feedbacks.contains("教案的导入环节可以再具体些"));

        host.tap("答辩");
        host.waitFor(2);
        assertTrue(host.describe(), host.describe().contains("答辩：你为什么在导入环节让学生说说春天的景色？"));
        host.tap("favorite");
        host.waitFor(3);
        assertTrue(host.describe(), host.describe().contains("[favorite] Added favorite"));
        host.back();
        host.waitFor(3);
        host.tap("favorite");
        host.waitFor(3);
        assertTrue(host.describe(), host.current() instanceof com.zalravia.map.recruitment.YQRecruitmentFavoriteActivity
                && host.describe().contains("[level_name] 《春晓》"));
    }

}
