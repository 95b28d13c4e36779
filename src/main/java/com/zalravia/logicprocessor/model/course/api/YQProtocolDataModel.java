package com.zalravia.logicprocessor.model.course.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.YQProtocolData;

/**
 * Reply of the agreement personal data query: what the user filled in last, or null.
 */
public class YQProtocolDataModel {
    @SerializedName("protocol_data")
    private YQProtocolData protocolData;

    public YQProtocolData getProtocolData() {
        return protocolData;
    }
}
