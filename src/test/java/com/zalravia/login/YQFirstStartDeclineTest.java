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
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("disagree");
        // Back leaves the second prompt up: only its buttons answer it
        host.back();
        // the basic-function offer is shown again when its screen is re-created (a turn of the device), and the
        // re-created screen asks anew
        host.current().recreate();
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[content] Under Terms, Policy you can still use"));
        host.tap("disagree");
        host.tap("disagree");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
    }
}
