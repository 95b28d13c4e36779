/*
 * Holds the agreement text that Gson reads from "protocol_info" as one string, left null when the
 * key is absent; nothing here parses it.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of course/protocol_query: the agreement text as HTML.
 */
public class YQProtocolnfoQueryModel {
    @SerializedName("protocol_info")
    private String protocolInfo;

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public void setProtocolInfo(String protocolInfo) {
        this.protocolInfo = protocolInfo;
    }
}
