package com.gensee.utils;

import android.content.Context;
import com.gensee.common.ServiceType;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's GenseeLog (vendor SDK, not on Maven Central): connection
 * diagnosis.
 */
public class GenseeLog {

    /** The result of one diagnosis check. */
    public static class ReportResult {
        private final String name;
        private final boolean ok;
        private final String detail;

        public ReportResult(String name, boolean ok, String detail) {
            this.name = name;
            this.ok = ok;
            this.detail = detail;
        }

        public String getName() {
            return name;
        }

        public boolean isOk() {
            return ok;
        }

        public String getDetail() {
            return detail;
        }
    }

    private GenseeLog() {
    }

    /** Diagnoses the connection to the service at domain; the service can't be reached. */
    public static List<ReportResult> reportDiagonse(Context context, String domain, ServiceType serviceType,
                                                    String number, boolean upload) {
        List<ReportResult> results = new ArrayList<>();
        results.add(new ReportResult(domain, false, "service unreachable"));
        return results;
    }
}
