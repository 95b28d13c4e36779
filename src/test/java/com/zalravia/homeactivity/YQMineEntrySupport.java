package com.zalravia.homeactivity;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;

/** What the shop job tests share: a seeded account logged in on the Mine tab. */
public final class YQMineEntrySupport {
    private YQMineEntrySupport() {
    }

    /** First start: agrees to the terms, logs in as 13800000001 with its password and opens the Mine tab. */
    public static AppHost loginToMine() {
        AppHost host = YQMineJobsSupport.openMine();
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
        return host;
    }

    /** Asserts that the screen shows each of the texts. */
    public static void shows(String screen, String... texts) {
        for (String text : texts) {
            assertTrue("expected \"" + text + "\" on:\n" + screen, screen.contains(text));
        }
    }
}
