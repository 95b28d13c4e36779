package com.zalravia.mine.moduleuser;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQLoginJobsSupport;

/**
 * What the review job tests share: the review account (13800000005, whose seeded
 * maps, mistakes, favourite and note the jobs start from) logged in on a home tab.
 */
public final class YQReviewJobsSupport {
    public static final String PHONE = "13800000005";

    private YQReviewJobsSupport() {
    }

    /** First start: agrees to the terms, logs in as the review account and opens the tab (e.g. tab_activity). */
    public static AppHost loginTo(String tab) {
        AppHost host = YQLoginJobsSupport.logIn(PHONE, "review123");
        host.tap(tab);
        host.waitFor(3);
        return host;
    }
}
