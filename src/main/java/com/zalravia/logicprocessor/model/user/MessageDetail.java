/*
 * Gson maps sms_type by its annotation and status by its name. Both are ints, so a missing status
 * key leaves 0, which reads as switched on.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * State of one kind of marketing SMS (status 0 means on).
 */
public class MessageDetail {
    @SerializedName("sms_type")
    private int smsType;
    private int status;

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
