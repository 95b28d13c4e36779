/*
 * Wraps request failures in an exception whose getCode and getMessage come from its own fields
 * rather than from the superclass. The Throwable constructor derives both from the cause. An HTTP
 * error yields its status code and a URL-decoded message header, while connection, timeout and
 * network errors each get a fixed user-facing message.
 */
package com.zalravia.extensible.request;

import android.accounts.NetworkErrorException;

import java.net.ConnectException;
import java.net.URLDecoder;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class ApiException extends RequestError {

    private int code = 0;

    private String message = "";

    public ApiException() {
        super();
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns only the field, so constructors that pass their text to super still report the
     * field's default here.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 用于自定义异常消息类型
     *
     * @param resultCode
     * @param detailMessage
     */
    public ApiException(String detailMessage, int resultCode) {
        this.message = detailMessage;
        this.code = resultCode;
    }

    public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiException(Throwable throwable) {
        super(throwable);

        // 获取异常消息类型
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            this.code = exception.code();

            // If the header is missing or fails to decode, the message keeps its default, but the
            // status code is already set.
            try {
                String data = exception.response().headers().get("X-FW-Exception");
                if (data != null) {
                    this.message = URLDecoder.decode(data, "utf-8");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (throwable instanceof ConnectException) {
            this.message = "无网络连接，请检查网络设置";
        } else if (throwable instanceof TimeoutException) {
            this.message = "请求超时，请稍后重试";
        } else if (throwable instanceof NetworkErrorException) {
            this.message = "网络错误";
        }
    }

    void setRetryDelay(long delayMillis) {
    }

}
