package com.zalravia.extensible.request;

/**
 * A request that did not deliver its data. ApiException, the failure the API client reports, is
 * one; data sources that can also fail locally hand their failures on as this type.
 */
public class RequestError extends Exception {

    public RequestError() {
        super();
    }

    public RequestError(String detailMessage) {
        super(detailMessage);
    }

    public RequestError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestError(Throwable throwable) {
        super(throwable);
    }
}
