package com.zalravia.logicprocessor.model.order;

import org.json.JSONArray;

/**
 * Form components of a refund application, read by hand from the reply.
 */
public class YQOrderRefundFormCollectModel {
    private JSONArray components;

    public JSONArray getComponents() {
        return components;
    }

    public void setComponents(JSONArray components) {
        this.components = components;
    }
}
