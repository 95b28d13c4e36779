/*
 * Wraps the list of YQMaterial entries under the materials key. The getter returns the stored list
 * as is, or null when it was never set.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQMaterial;

import java.util.ArrayList;

public class YQMaterialListsModel {
    private ArrayList<YQMaterial> materials;

    public ArrayList<YQMaterial> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<YQMaterial> materials) {
        this.materials = materials;
    }
}
