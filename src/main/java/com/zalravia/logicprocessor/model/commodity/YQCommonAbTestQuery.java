package com.zalravia.logicprocessor.model.commodity;

/**
 * Reply of common/ab_model_query: the A/B model the device is in.
 */
public class YQCommonAbTestQuery {
    private int model;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
