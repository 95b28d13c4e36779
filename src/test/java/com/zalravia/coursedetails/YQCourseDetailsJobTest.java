package com.zalravia.coursedetails;

import static com.zalravia.coursedetails.YQCourseJobsSupport.drawnAt;
import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.showsSoon;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQConfirmActivity;
import com.zalravia.base.dialog.YQWechatDialog;
import com.zalravia.coursedetails.adapter.YQBaseCourseProtocolAdapter;
import com.zalravia.coursedetails.adapter.YQRewardsAdapter;
import com.zalravia.coursedetails.protocol.YQConfirmAgreementPersonActivity;
import com.zalravia.coursedetails.view.YQCanTryAuditionListActivity;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.course.YQCourseProtocolData;
import com.zalravia.login.YQBackendJobsSupport;

import java.util.Collections;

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

        // the WeChat group dialog closed with its close button reports its dismissal once
        int[] dismissals = {0};
        YQWechatDialog wechat = new YQWechatDialog(host.current(), "wx-key", "pages/group");
        wechat.setOnDismissListener(() -> dismissals[0]++);
        host.current().getFragmentManager().beginTransaction().add(wechat, "wechat").commitAllowingStateLoss();
        host.waitFor(1);
        step(host, "dialog_wechat_close");
        assertEquals(1, dismissals[0]);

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
        protocolWithoutTabNameAndRewardWithoutType(host.current());
    }

    /** Rows the course page builds from server data: a protocol without a tab name, a reward without a type. */
    private static void protocolWithoutTabNameAndRewardWithoutType(Activity page) {
        // a protocol without a tab name, last in the row, shows its name
        YQCourseProtocolData protocol = new YQCourseProtocolData();
        protocol.setName("协议班");
        YQBaseCourseProtocolAdapter<YQCourseProtocolData> protocols = new YQBaseCourseProtocolAdapter<>(page);
        protocols.setItems(Collections.singletonList(protocol));
        View row = protocols.getView(0, null, new FrameLayout(page));
        assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("协议班"));

        // a reward without a type shows the "other" label
        YQReward reward = new YQReward();
        reward.setDesc("讲义");
        YQRewardsAdapter rewards = new YQRewardsAdapter(page);
        rewards.setItems(Collections.singletonList(reward));
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        list.setAdapter(rewards);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView type = list.getChildAt(0).findViewById(R.id.icon_type);
        assertTrue(String.valueOf(type.getText()), type.getText().toString().equals(page.getString(R.string.other)));
    }
}
