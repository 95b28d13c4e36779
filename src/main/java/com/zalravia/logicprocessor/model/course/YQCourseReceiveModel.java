/*
 * Wraps the single receive_voucher value of a novice-gift claim. The value is 0 when the key is
 * missing.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of course/receive_novice: 1 when a voucher was received.
 */
public class YQCourseReceiveModel {
    @SerializedName("receive_voucher")
    private int receiveVoucher;

    public int getReceiveVoucher() {
        return receiveVoucher;
    }

    public void setReceiveVoucher(int receiveVoucher) {
        this.receiveVoucher = receiveVoucher;
    }
}
