/*
 * Turns a material query response, whose ad list and material model arrive as separate fields,
 * into one YQMaterial.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQMaterialAd;
import com.zalravia.logicprocessor.model.mission.YQMaterialModel;

import java.util.List;

public class YQMaterialQueryModel {
    private List<YQMaterialAd> ad;
    private YQMaterialModel material;
    private YQMaterial yqMaterial;

    /**
     * Reuses the cached yqMaterial or creates one, then copies material and ad onto it on every
     * call. Values held by an object passed to setMaterial are overwritten.
     */
    public YQMaterial getMaterial() {
        if (yqMaterial == null) {
            yqMaterial = new YQMaterial();
        }
        yqMaterial.setMaterial(material);
        yqMaterial.setAd(ad);
        return yqMaterial;
    }

    public void setMaterial(YQMaterial material) {
        yqMaterial = material;
    }
}
