package com.zalravia.setting;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.login.moduleSplash.YQTourActivity;
import com.zalravia.setting.moduleabout.YQAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings job: about; night mode (Mine is recreated in it); the password is changed (the app asks to log in again, and the new password
 * logs in); log out leads to the login screen, and a later start asks to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class YQSettingsAccountTest extends YQBackendJobsSupport {
    @Test
    public void changePasswordThenLogOut() {
        AppHost host = YQMineJobsSupport.openMine();
        Activity home = host.current();
        TextView count = home.findViewById(R.id.message_count);
        String shown = count.getText().toString();
        tap(host, "setting");
        on(host, YQSettingActivity.class);
        shows(host, "[nickname] 测试用户", "[phone_number] 13800000001");
        tap(host, "about_layout");
        on(host, YQAboutActivity.class);
        shows(host, "[version] v1.0");
        host.back();

        // night mode: the settings screen, rebuilt in place, takes the night window background; back on Mine, the
        // home is recreated in it
        tap(host, "switch_layout");
        assertEquals(0xff1b1b1b, ((ColorDrawable) host.current().getWindow().getDecorView().getBackground()).getColor());
        host.back();
        host.waitFor(1);
        on(host, YQHomeActivity.class);
        assertNotSame(home, host.current());
        shows(host, "[setting] Settings");
        // a notice read on the new Mine, then a chat notice: the closed Mine's count stays as it was
        tap(host, "message");
        tap(host, "欢迎使用");
        host.back();
        host.back();
        host.waitFor(1);
        shows(host, "[message_count] 2");
        ListenerManagerEase.getInstance().sendBroadCast("im_notice_text", "");
        assertEquals(shown, count.getText().toString());
        tap(host, "setting");

        tap(host, "account_layout");
        host.type("edit_old_password", YQLoginJobsSupport.PASSWORD);
        host.type("edit_new_password", "newpass99");
        host.type("edit_repeat_password", "newpass99");
        tap(host, "button_submit");
        host.waitFor(1);
        on(host, YQTourActivity.class);
        YQLoginJobsSupport.passwordLogin(host, YQLoginJobsSupport.PHONE, "newpass99");
        on(host, YQHomeActivity.class);

        host.tap("tab_activity");
        host.waitFor(2);
        tap(host, "setting");
        tap(host, "logout_layout");
        tap(host, "Yes");
        on(host, YQTourActivity.class);

        AppHost later = new AppHost();
        later.start();
        later.waitFor(3);
        on(later, YQTourActivity.class);
    }
}
