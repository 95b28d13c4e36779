/*
 * Wraps the voucher_data object of the voucher query reply, holding the single YQVoucher that Gson
 * fills from it.
 */
package com.zalravia.logicprocessor.model.voucher;

import com.google.gson.annotations.SerializedName;

public class YQVoucherData {

    @SerializedName("voucher_data")
    public YQVoucher voucherData;

    public YQVoucher getVoucherData() {
        return voucherData;
    }

    public void setVoucherData(YQVoucher voucherData) {
        this.voucherData = voucherData;
    }
}
