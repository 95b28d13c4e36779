package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the SMS code calls: the wait before a resend (seconds) and, for reset codes, a token.
 */
public class YQUserSmsReceive {
    @SerializedName("sms_interval")
    private int smsInterval;
    private String token;

    public int getSmsInterval() {
        return smsInterval;
    }

    public void setSmsInterval(int smsInterval) {
        this.smsInterval = smsInterval;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
