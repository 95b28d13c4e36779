/*
 * Walks the forgotten-password path on a fresh start: request an SMS code for the seeded number,
 * reset the password on the reset screen, then log in with the new one and land on home. The code
 * is read from what the backend recorded as sent.
 */
package com.zalravia.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.modulePasswordReset.YQPasswordResetActivity;
import com.zalravia.login.moduleSplash.YQTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: "forgot password" on the password login screen: the SMS code the stand-in sent opens the
 * reset screen (empty fields leave confirm off), the new password is set and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class YQPasswordResetTest extends YQBackendJobsSupport {
    @Test
    public void resetPasswordThenLogInWithIt() {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        host.tap("password_login");
        host.tap("forget_password");
        host.type("edit_phone_number", "13800000001");
        host.tap("button_next");
        host.waitFor(2);
        // Typing the code is enough to move on, with no tap needed, and the wait lets the check
        // finish first.
        host.type("verify_code", backend.lastSmsCode("13800000001"));
        host.waitFor(2);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQPasswordResetActivity);
        // Both password fields are still empty here.
        assertFalse(host.find("button_confirm").isEnabled());
        host.type("edit_password", "newpass99");
        host.type("edit_repeat_password", "newpass99");
        host.tap("button_confirm");
        host.waitFor(2);
        // Confirming leads back to the login screen, where the username and password fields can be
        // typed into directly.
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQTourActivity);
        host.type("username", "13800000001");
        host.type("password", "newpass99");
        // The policy box is ticked again before this login.
        host.tap("view_policy_selected2");
        host.tap("text_login");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
    }
}
