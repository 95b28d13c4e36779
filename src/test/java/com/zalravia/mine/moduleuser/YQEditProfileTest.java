package com.zalravia.mine.moduleuser;

import static org.junit.Assert.assertTrue;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit-profile job: a blank nickname is refused by the stand-in, a new one is saved and shows on Mine. */
@RunWith(RobolectricTestRunner.class)
public class YQEditProfileTest extends YQBackendJobsSupport {
    @Test
    public void changeNickname() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "my_information");
        tap(host, "agree");
        on(host, YQUserInfoActivity.class);
        // the gender choices in the order the screen reads them: male first, then female
        tap(host, "layout_gender");
        String choices = shows(host, "[exam] Male", "[exam] Female");
        assertTrue(choices, choices.indexOf("[exam] Male") < choices.indexOf("[exam] Female"));
        host.back();
        tap(host, "layout_nickname");
        on(host, YQSimpleInputActivity.class);

        host.type("edit_text", "   ");
        tap(host, "button_save");
        shows(host, "toast: 请输入昵称");
        on(host, YQSimpleInputActivity.class);

        host.type("edit_text", "新昵称");
        tap(host, "button_save");
        on(host, YQUserInfoActivity.class);
        shows(host, "[nickname] 新昵称");
        host.back();
        host.waitFor(1);
        on(host, YQHomeActivity.class);
        shows(host, "[mine_nick_name] 新昵称");
    }
}
