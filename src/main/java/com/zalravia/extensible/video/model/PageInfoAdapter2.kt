/*
 * Presents a PageInfo as a PageItem, passing its title and timeStamp through unchanged, and still
 * exposes the wrapped object.
 */
package com.zalravia.extensible.video.model

import com.gensee.entity.PageInfo

class PageInfoAdapter2(private val pageInfo: PageInfo) : PageItem {
    override fun getTitle(): String {
        return pageInfo.title
    }

    override fun getTimeSeconds(): Int {
        return pageInfo.timeStamp
    }

    fun getPageInfo() : PageInfo = pageInfo


}
