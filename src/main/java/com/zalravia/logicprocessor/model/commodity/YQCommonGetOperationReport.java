package com.zalravia.logicprocessor.model.commodity;

import java.util.List;

/**
 * Reply of common/get_operation_report: the operation ids to report.
 */
public class YQCommonGetOperationReport {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
