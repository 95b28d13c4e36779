/*
 * Runs the diagnostic report fetch for a domain and ignores the returned list.
 */
package com.zalravia.chat.report;

public class ReportLogger {

    /**
     * 上报诊断信息
     */
    public static void logReport(String domain) {
        ReportFetcher.fetchReports(domain);
    }
}
