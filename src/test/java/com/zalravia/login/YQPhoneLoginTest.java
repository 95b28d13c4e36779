package com.zalravia.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.moduleExamTarget.YQChooseExamTargetActivity;
import com.zalravia.login.moduleSms.YQRegisterSmsVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: on the phone login screen a new phone registers with the SMS code the stand-in sent; a
 * wrong code is refused first.
 */
@RunWith(RobolectricTestRunner.class)
public class YQPhoneLoginTest extends YQBackendJobsSupport {
    private static AppHost smsVerifyFor(String phone) {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        host.type("edit_phone_number", phone);
        host.tap("view_policy_selected1");
        host.tap("text_sms");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRegisterSmsVerifyActivity);
        return host;
    }

    @Test
    public void newPhoneRegistersWithTheSmsCodeAndAWrongCodeIsRefused() {
        AppHost host = smsVerifyFor("13800000123");
        String code = backend.lastSmsCode("13800000123");
        assertNotNull(code);
        // a wrong code: the server refuses it, the input is cleared and the screen stays
        host.type("verify_code", code.equals("000000") ? "111111" : "000000");
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRegisterSmsVerifyActivity);
        host.type("verify_code", code);
        host.waitFor(2);
        // a first registration goes on to choosing the exam target
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQChooseExamTargetActivity);
    }
}
