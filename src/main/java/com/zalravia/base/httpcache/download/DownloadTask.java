package com.zalravia.base.httpcache.download;

import java.io.File;

/**
 * One download: its type, its name (the cached file's name), its url and where it is stored.
 */
public class DownloadTask {

    private final int type;
    private final String name;
    private final String url;
    private final File file;

    DownloadTask(int type, String name, String url, File file) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
