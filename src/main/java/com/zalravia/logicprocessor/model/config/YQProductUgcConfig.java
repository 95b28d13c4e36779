/*
 * Holds a single list of ProductUgcConfig entries, which is read and replaced whole through its
 * getter and setter.
 */
package com.zalravia.logicprocessor.model.config;

import java.util.List;

/**
 * Reply of the UGC status query.
 */
public class YQProductUgcConfig {
    /**
     * Stays null until set; the getter hands out this same list, so changes made through it show
     * here.
     */
    private List<ProductUgcConfig> list;

    public List<ProductUgcConfig> getList() {
        return list;
    }

    public void setList(List<ProductUgcConfig> list) {
        this.list = list;
    }
}
