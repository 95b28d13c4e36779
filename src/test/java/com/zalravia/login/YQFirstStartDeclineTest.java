package com.zalravia.login;

import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: first start, the privacy terms declined: device login, the default exam target, home. */
@RunWith(RobolectricTestRunner.class)
public class YQFirstStartDeclineTest extends YQBackendJobsSupport {
    @Test
    public void decliningLeadsHomeAsVisitor() {
        AppHost host = YQLoginJobsSupport.startAndDecline();
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
    }
}
