/*
 * Describes one local file by name, path and size, with a select flag that the caller toggles. The
 * flag is plain state and starts false.
 */
package com.zalravia.logicprocessor.model.common;

/**
 * A local file offered for homework upload.
 */
public class YQFileInfo {
    private String name;
    private String path;
    /**
     * A long, so sizes past the int limit of about 2.1 billion still fit.
     */
    private long size;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
