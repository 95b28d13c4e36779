/*
 * Adapts an SDK PageInfo to PageItem, turning its millisecond timestamp into whole seconds and
 * passing the title through.
 */
package com.zalravia.extensible.video.model;

import com.gensee.entity.PageInfo;

public class PageInfoAdapter implements PageItem {

    private PageInfo pageInfo;

    public PageInfoAdapter(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public int getTimeSeconds() {
        // Integer division truncates, e.g. 65,999 ms gives 65 s.
        return pageInfo.getTimeStamp() / 1000;
    }

    @Override
    public String getTitle() {
        return pageInfo.getTitle();
    }
}
