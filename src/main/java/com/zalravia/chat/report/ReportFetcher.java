/*
 * Wraps GenseeLog.reportDiagonse, passing it the application context, the configured API host,
 * ServiceType.TRAINING, the given domain and true, and returns its list of results.
 */
package com.zalravia.chat.report;

import com.gensee.common.ServiceType;
import com.gensee.utils.GenseeLog;
import com.zalravia.account.AppContext;
import com.zalravia.download.ApiHostConfig;

import java.util.List;

public class ReportFetcher {

    /**
     * 获取诊断结果
     */
    public static List<GenseeLog.ReportResult> fetchReports(String domain) {
        return GenseeLog.reportDiagonse(AppContext.getInstance().getContext(),
                ApiHostConfig.getInstance().getApiHost(), ServiceType.TRAINING, domain, true);
    }
}
