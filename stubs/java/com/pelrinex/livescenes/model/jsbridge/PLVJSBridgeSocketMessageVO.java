package com.pelrinex.livescenes.model.jsbridge;

/**
 * Stand-in for the PLV live-scenes SDK's PLVJSBridgeSocketMessageVO (vendor SDK under com.pelrinex,
 * not on Maven Central): a socket message from the web page: event name and JSON value.
 */
public class PLVJSBridgeSocketMessageVO {

    private String event;
    private String value;

    public PLVJSBridgeSocketMessageVO() {
    }

    public PLVJSBridgeSocketMessageVO(String event, String value) {
        this.event = event;
        this.value = value;
    }

    public String getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }
}
