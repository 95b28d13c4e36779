/*
 * Gson model of the A/B model list response: a list of entries, each pairing a scene id with a
 * model number.
 */
package com.zalravia.logicprocessor.model.commodity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQCommonAbModelList {

    private List<Models> models;

    /**
     * Returns null when the response had no models key, since this getter does no null
     * replacement.
     */
    public List<Models> getModels() {
        return models;
    }

    public void setModels(List<Models> models) {
        this.models = models;
    }

    public class Models{
        private int model;

        @SerializedName("scene_id")
        private int sceneId;

        public int getModel() {
            return model;
        }

        public int getSceneId() {
            return sceneId;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }
    }
}
