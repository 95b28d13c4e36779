package com.zalravia.login;

import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a seeded account with an exam target logs in with the SMS code the stand-in sent and goes home. */
@RunWith(RobolectricTestRunner.class)
public class YQSmsLoginTest extends YQBackendJobsSupport {
    @Test
    public void existingAccountLogsInWithTheSmsCodeAndGoesHome() {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        host.type("edit_phone_number", "13800000001");
        host.tap("view_policy_selected1");
        host.tap("text_sms");
        host.waitFor(2);
        host.type("verify_code", backend.lastSmsCode("13800000001"));
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
    }
}
