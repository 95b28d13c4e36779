package com.zalravia.setting;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.logicprocessor.model.YQSDKManagerCheck;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.mine.moduleuser.YQPersonalizedServiceActivity;
import com.zalravia.setting.whitelist.YQWhitelistPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings job, privacy management: the permission list, an SDK switched off, personalized
 * recommendations switched off, marketing SMS switched off on the stand-in (it stays off when the
 * screen is opened again); the whitelist page from the permission page.
 */
@RunWith(RobolectricTestRunner.class)
public class YQPrivacySettingsTest extends YQBackendJobsSupport {
    private static boolean checked(AppHost host, int id) {
        return ((Switch) host.current().findViewById(id)).isChecked();
    }

    @Test
    public void privacyChoicesAreKept() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "setting");
        tap(host, "private_layout");

        tap(host, "permissions_manager_layout");
        shows(host, "[tv_permission_name] Microphone");
        host.back();

        tap(host, "sdk_manager_layout");
        assertTrue(YQSDKManagerCheck.Companion.isGenseeSwitchOpen());
        tap(host, "switchGenseeClickView");
        tap(host, "button2"); // restart later
        assertFalse(YQSDKManagerCheck.Companion.isGenseeSwitchOpen());
        assertFalse(checked(host, R.id.switchGensee));
        host.back();

        tap(host, "personalized_service_layout");
        on(host, YQPersonalizedServiceActivity.class);
        tap(host, "switch_commodity");
        tap(host, "tv_confirm_cancel"); // confirm close
        assertFalse(PreferenceHelper.getInstance().getBoolean("PREFERENCE_GOODS_TAG", true));
        host.back();

        tap(host, "marketing_sms_layout");
        host.waitFor(1);
        assertTrue(checked(host, R.id.switchSms));
        tap(host, "switchSms");
        tap(host, "iv_back");
        host.waitFor(1);
        tap(host, "marketing_sms_layout");
        host.waitFor(1);
        assertFalse(checked(host, R.id.switchSms));
        tap(host, "iv_back");

        // the permission page has no entry in the app's menus (a deep link opens it)
        ARouter.getInstance().build("/setting/permission").navigation();
        host.waitFor(1);
        tap(host, "rl_backstage");
        on(host, YQWhitelistPermissionActivity.class);
        shows(host, "[tv_whitelist_battery_open]");
    }
}
