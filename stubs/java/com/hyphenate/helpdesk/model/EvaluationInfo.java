package com.hyphenate.helpdesk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's EvaluationInfo (vendor SDK, not on Maven Central): the
 * satisfaction degrees, tags and resolution answers an evaluation request offers. Read from the
 * request's "ctrlArgs" JSON ("evaluationDegree": [{"level", "name", "appraiseTags": [{"id",
 * "name"}]}], "resolutionParams": [...]).
 */
public class EvaluationInfo {

    private final List<Degree> degrees = new ArrayList<>();
    private final List<String> resolutionParams = new ArrayList<>();

    public EvaluationInfo(JSONObject ctrlArgs) {
        if (ctrlArgs == null) {
            return;
        }
        JSONArray degreeArray = ctrlArgs.optJSONArray("evaluationDegree");
        if (degreeArray != null) {
            for (int i = 0; i < degreeArray.length(); i++) {
                JSONObject degree = degreeArray.optJSONObject(i);
                if (degree != null) {
                    degrees.add(new Degree(degree));
                }
            }
        }
        JSONArray resolutions = ctrlArgs.optJSONArray("resolutionParams");
        if (resolutions != null) {
            for (int i = 0; i < resolutions.length(); i++) {
                resolutionParams.add(resolutions.optString(i));
            }
        }
    }

    public List<Degree> getDegrees() {
        return Collections.unmodifiableList(degrees);
    }

    /**
     * The degree with the given level (star count), or a bare one of that level when the request
     * offers none.
     */
    public Degree getDegree(int level) {
        for (Degree degree : degrees) {
            if (degree.getLevel() == level) {
                return degree;
            }
        }
        return new Degree(level, "");
    }

    public List<String> getResolutionParams() {
        return resolutionParams;
    }

    /** One satisfaction level with its tags. */
    public static class Degree {
        private final int level;
        private final String name;
        private final List<TagInfo> tags = new ArrayList<>();

        Degree(int level, String name) {
            this.level = level;
            this.name = name;
        }

        Degree(JSONObject json) {
            this(json.optInt("level"), json.optString("name"));
            JSONArray tagArray = json.optJSONArray("appraiseTags");
            if (tagArray != null) {
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tag = tagArray.optJSONObject(i);
                    if (tag != null) {
                        tags.add(new TagInfo(tag.optString("id"), tag.optString("name")));
                    }
                }
            }
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public List<TagInfo> getAppraiseTags() {
            return Collections.unmodifiableList(tags);
        }
    }

    /** A tag the visitor can pick for a degree. */
    public static class TagInfo {
        private final String id;
        private final String name;

        public TagInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
