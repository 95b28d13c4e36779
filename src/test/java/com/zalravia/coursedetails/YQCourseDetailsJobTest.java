package com.zalravia.coursedetails;

import static com.zalravia.coursedetails.YQCourseJobsSupport.drawnAt;
import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.showsSoon;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.base.YQConfirmActivity;
import com.zalravia.coursedetails.protocol.YQConfirmAgreementPersonActivity;
import com.zalravia.coursedetails.view.YQCanTryAuditionListActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: a course's details, teacher, ratings and audition list; its agreement class leads to the confirm screen,
 * the agreement signed with the user's personal data on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQCourseDetailsJobTest extends YQBackendJobsSupport {
    @Test
    public void readAuditionSignAndBuy() {
        AppHost host = YQCourseJobsSupport.loginHome();
        step(host, "tab_live");
        String details = step(host, "教资笔试·综合素质精讲");
        shows(details, "[course_detail_desc] 综合素质科目系统精讲");
        host.tap("Course teacher"); // the teachers' page of the details pager
        showsSoon(host, "[name] 王老师");
        // the bottom bar is on the screen, below the details that scroll
        drawnAt(host, "no_vip_button");
        drawnAt(host, "listen_test");
        host.tap("Reviews");
        showsSoon(host, "[tv_content] 讲得很清楚，重点突出");

        shows(step(host, "listen_test"), "[lesson_name] 第一讲 职业理念");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCanTryAuditionListActivity);
        assertTrue("title bar above the list", drawnAt(host, "tool_bar")[1] <= drawnAt(host, "audition_list")[0]);
        host.back();

        host.tap("协议班");
        step(host, "protocol_button");
        host.tap("check_box");
        host.tap("agreement_immediately");
        step(host, "agree");
        host.type("et_person_name", "张三");
        host.type("et_person_card", "110101199001011234");
        host.type("et_person_phone", "13800000001");
        String confirm = step(host, "agreement_save");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQConfirmAgreementPersonActivity);
        shows(confirm, "[person_card] 110101199001011234");
        shows(step(host, "agreement_confirm"), "[name] Item: 综合素质精讲·协议班");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQConfirmActivity);
    }
}
