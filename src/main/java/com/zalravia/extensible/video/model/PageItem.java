/*
 * One video timeline entry: a time in seconds and its title.
 */
package com.zalravia.extensible.video.model;

public interface PageItem {

    /**
     * 时间戳, 秒为单位
     */
    int getTimeSeconds();

    /**
     * 时间轴标题
     */
    String getTitle();
}
