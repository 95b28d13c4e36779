package com.zalravia.login;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.moduleSplash.YQTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: first start, the privacy terms agreed, one-key login unavailable: the phone login screen. */
@RunWith(RobolectricTestRunner.class)
public class YQFirstStartAgreeTest extends YQBackendJobsSupport {
    @Test
    public void agreeingLeadsToThePhoneLogin() {
        AppHost host = YQLoginJobsSupport.startAndAgree();
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQTourActivity);
        assertTrue(host.find("edit_phone_number") != null);
    }
}
