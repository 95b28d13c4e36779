package com.zalravia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.host.AppHost;
import com.zalravia.login.moduleRegisterComplete.YQRegisterCompleteActivity;
import com.zalravia.setting.YQSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3, second part: an account registered with its SMS code has no password yet; from home's
 * mine tab, settings' account row opens the profile step, where nickname, password and gender
 * are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class YQRegisterCompleteTest extends YQBackendJobsSupport {
    @Test
    public void aNewAccountCompletesItsProfileFromSettings() {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        host.type("edit_phone_number", "13800000126");
        host.tap("view_policy_selected1");
        host.tap("text_sms");
        host.waitFor(2);
        host.type("verify_code", backend.lastSmsCode("13800000126"));
        host.waitFor(3);
        // a new account chooses its exam target first, then comes home
        for (String choice : new String[] {"教师资格证－笔试", "2026年上半年", "小学", "综合素质", "北京"}) {
            host.tap(choice);
            host.waitFor(1.5);
        }
        host.waitFor(2);
        host.tap("tab_activity");
        host.waitFor(3);
        host.tap("setting");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQSettingActivity);
        assertEquals(host.current().getString(R.string.complete_user_info), ((TextView) host.find("change_psw")).getText().toString());

        host.tap("account_layout");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRegisterCompleteActivity);
        host.type("nick_name", "林老师");
        host.type("password", "abc12345");
        host.tap("male");
        host.waitFor(1); // a tap within the app's fast-click window is dropped
        host.tap("button_complete");
        host.waitFor(2);

        // back in settings, the row now changes the password
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQSettingActivity);
        assertEquals(host.current().getString(R.string.title_activity_modify_password), ((TextView) host.find("change_psw")).getText().toString());
        assertEquals("林老师", UserSession.getInstance().getNickname());
    }
}
