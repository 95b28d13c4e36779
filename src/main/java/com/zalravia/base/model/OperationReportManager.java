/*
 * Keeps one operation-report object for the process. On first use it rebuilds the object from the
 * JSON string stored under "PREFERENCE_OPERATION_REPORT_DATA", and saveReport replaces both the
 * object and that string. getReportData hands out the report's integer list, or an empty list when
 * nothing was loaded.
 */
package com.zalravia.base.model;

import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.logicprocessor.model.commodity.YQCommonGetOperationReport;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 运营上报配置，解析后缓存在本地
 */
public class OperationReportManager {
    /**
     * The holder class is initialized on the first getInstance call, which makes creation lazy and
     * thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final OperationReportManager INSTANCE = new OperationReportManager();
    }

    public static OperationReportManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private YQCommonGetOperationReport operationReport;

    /**
     * The stored JSON is plain text. Any failure that throws is printed and leaves operationReport
     * null.
     */
    private OperationReportManager() {
        try {
            String data = PreferenceHelper.getInstance()
                    .getString("PREFERENCE_OPERATION_REPORT_DATA",
                            null);
            if (data != null) {
                JSONObject object = new JSONObject(data);
                loadReport(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadReport(JSONObject data) {
        operationReport = YQGsonUtils.fromJson(data, YQCommonGetOperationReport.class);
    }

    /**
     * 获取上报数据
     */
    public List<Integer> getReportData() {
        if (operationReport == null) {
            return new ArrayList<>();
        }
        return operationReport.getData();
    }

    /**
     * Converts before storing, so if conversion throws, neither the field nor the stored string
     * changes.
     */
    public void saveReport(JSONObject data) {
        try {
            operationReport = YQGsonUtils.fromJson(data, YQCommonGetOperationReport.class);
            PreferenceHelper.getInstance()
                    .putString("PREFERENCE_OPERATION_REPORT_DATA",
                            data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
