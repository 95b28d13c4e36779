package com.zalravia.login;

import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.moduleSplash.YQTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a seeded account logs in with its password on the phone login screen and goes home (a wrong one's dialog first). */
@RunWith(RobolectricTestRunner.class)
public class YQPasswordLoginTest extends YQBackendJobsSupport {
    @Test
    public void passwordLoginGoesHome() {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        assertTrue(host.current() instanceof YQTourActivity);
        host.tap("password_login");
        host.type("username", "13800000001");
        host.type("password", "wrong999");
        host.tap("view_policy_selected2");
        host.tap("text_login");
        host.waitFor(3);
        host.type("password", "test1234");
        host.tap("text_login"); // under the wrong password's dialog: the dialog's window takes the touch
        host.waitFor(3);
        assertTrue(host.describe(), host.current() instanceof YQTourActivity && host.describe().contains("Wrong phone number or password"));
        host.tap("Confirm");
        host.tap("text_login");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
    }
}
