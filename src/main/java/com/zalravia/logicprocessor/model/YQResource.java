/*
 * Holds either a success value or an ApiException, tagged with SUCCESS or ERROR. The constructor
 * used decides which of data and error is set, and the other stays null. The status passed in is
 * not checked against the payload.
 */
package com.zalravia.logicprocessor.model;

import com.zalravia.extensible.request.ApiException;

/**
 * description：封装起来的资源类
 */
public class YQResource<T> {

    public static final int SUCCESS = 0;
    public static final int ERROR = 1;


    private int status;
    private T data;
    private ApiException error;

    public YQResource(int status, T data) {
        this.data = data;
        this.status = status;
    }

    public YQResource(int status, ApiException error) {
        this.status = status;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public ApiException getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }
}
