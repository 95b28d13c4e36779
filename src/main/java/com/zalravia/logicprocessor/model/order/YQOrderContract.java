/*
 * Gson fills three strings from the contract_url, contract_into and refund_img keys. Each stays
 * null when its key is absent, so callers must check before use.
 */
package com.zalravia.logicprocessor.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of order/get_contract: the signed agreement of an order.
 */
public class YQOrderContract {
    @SerializedName("contract_url")
    private String contractUrl;
    /**
     * The annotation binds the JSON key, so renaming the Java field does not change which key
     * contract_into is read from.
     */
    @SerializedName("contract_into")
    private String contractInto;
    @SerializedName("refund_img")
    private String refundImg;

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public String getContractInto() {
        return contractInto;
    }

    public void setContractInto(String contractInto) {
        this.contractInto = contractInto;
    }

    public String getRefundImg() {
        return refundImg;
    }

    public void setRefundImg(String refundImg) {
        this.refundImg = refundImg;
    }
}
