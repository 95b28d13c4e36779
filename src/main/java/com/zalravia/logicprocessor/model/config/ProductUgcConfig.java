/*
 * Pairs a product id from object_id with an int status read from status; both read as 0 when their
 * keys are missing.
 */
package com.zalravia.logicprocessor.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * Comment (UGC) switch of one product.
 */
public class ProductUgcConfig {
    @SerializedName("object_id")
    private int objectId;
    private int status;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
