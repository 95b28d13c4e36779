/*
 * Holds a video id, a question id, a type code and a version string for one queued record. The
 * fields are named in snake_case, so Gson maps them to JSON keys of the same names without
 * annotations.
 */
package com.zalravia.logicprocessor.model.lightlearn;

/**
 * A pending short-video record (watch, like or collect) queued for a batch upload.
 */
public class YQBatchBean {
    /**
     * Renaming these fields to camelCase would change the JSON keys Gson reads and writes, unless
     * SerializedName is added.
     */
    private int video_id;
    private int question_id;
    private int type;
    private String version;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
