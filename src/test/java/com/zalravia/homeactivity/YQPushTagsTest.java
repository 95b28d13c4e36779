package com.zalravia.homeactivity;

import static org.junit.Assert.assertTrue;

import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Background work job: a logged-in start registers the device's push id, under which the stand-in keeps the user's push tags. */
@RunWith(RobolectricTestRunner.class)
public class YQPushTagsTest extends YQBackendJobsSupport {
    @Test
    public void loggedInStartKeepsPushRegistration() {
        YQLoginJobsSupport.logIn();
        AppHost later = new AppHost();
        later.start();
        later.waitFor(3);
        // the id the push service gave this install
        String id = PreferenceHelper.getInstance().getString("REGISTRATION_ID");
        String mine = backend.userRecord(YQLoginJobsSupport.PHONE, "mine");
        assertTrue(mine, id != null && !id.isEmpty() && mine != null && mine.contains("\"push_registration_id\":\"" + id + "\""));
    }
}
