package com.zalravia.logicprocessor.model.course.api;

import org.json.JSONArray;

/**
 * Form components of a course agreement, read by hand from the reply.
 */
public class YQCourseProtocolComponentsModel {
    private JSONArray components;

    public JSONArray getComponents() {
        return components;
    }

    public void setComponents(JSONArray components) {
        this.components = components;
    }
}
