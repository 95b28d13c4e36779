package com.zalravia.setting;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.login.modulePunish.YQPunishActivity;
import com.zalravia.login.moduleSplash.YQTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings job, the account: the phone number is changed (password, new number, its SMS code) and
 * the account logs in with the new one; then the account is cancelled with an SMS code, after which
 * it can no longer log in.
 */
@RunWith(RobolectricTestRunner.class)
public class YQChangePhoneAndCancelTest extends YQBackendJobsSupport {
    private static final String NEW_PHONE = "13800000777";
    @Test
    public void changePhoneThenCancelAccount() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "setting");
        tap(host, "change_phone_number_layout");
        tap(host, "Ok");
        host.type("change_phone_number_password", YQLoginJobsSupport.PASSWORD);
        tap(host, "button_next");
        host.type("edit_phone_number", NEW_PHONE);
        shows(host, "[change_phone_number_text] Enter the new phone number", "[button_next] Next");
        tap(host, "button_next");
        host.type("verify_code", backend.lastSmsCode(NEW_PHONE));
        host.waitFor(2);
        on(host, YQTourActivity.class);
        YQLoginJobsSupport.passwordLogin(host, NEW_PHONE, YQLoginJobsSupport.PASSWORD);
        on(host, YQHomeActivity.class);

        host.tap("tab_activity");
        host.waitFor(2);
        tap(host, "setting");
        shows(host, "[phone_number] " + NEW_PHONE);
        tap(host, "cancel_account_layout");
        tap(host, "iv_policy_selected");
        tap(host, "button_confirm_cancellation");
        tap(host, "tv_confirm");
        shows(host, "[cancel_user_action] Cancelling the account");
        host.type("verify_code", backend.lastSmsCode(NEW_PHONE));
        host.waitFor(2);
        on(host, YQTourActivity.class);

        // a closed account's login shows the account-closed screen
        YQLoginJobsSupport.passwordLogin(host, NEW_PHONE, YQLoginJobsSupport.PASSWORD);
        on(host, YQPunishActivity.class);
    }
}
