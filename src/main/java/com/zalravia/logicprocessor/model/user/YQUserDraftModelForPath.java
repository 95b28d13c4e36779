package com.zalravia.logicprocessor.model.user;

import android.graphics.Path;

/**
 * One drawn path of the scratch-paper surface.
 */
public class YQUserDraftModelForPath {
    private transient Path path;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
