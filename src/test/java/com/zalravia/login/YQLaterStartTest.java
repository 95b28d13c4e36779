package com.zalravia.login;

import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a later start with the session stored by the first one goes straight home. */
@RunWith(RobolectricTestRunner.class)
public class YQLaterStartTest extends YQBackendJobsSupport {
    @Test
    public void storedSessionStartsHome() {
        YQLoginJobsSupport.startAndDecline();
        AppHost later = new AppHost();
        later.start();
        later.waitFor(3);
        assertTrue(String.valueOf(later.current()), later.current() instanceof YQHomeActivity);
    }
}
