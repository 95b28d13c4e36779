/*
 * Holds process-wide mutable community page state in one object, plus the constants 1 and 0 that
 * the fragments sum into numeric codes.
 */
package com.zalravia.homeactivity.lightlearn

/**
 * 社区页面相关的公共状态变量
 */
 object CommunityState {
    var channelTitle: String = ""
    var selectedTopicIds: ArrayList<Int>? = null
    var extraParams: Map<Any, Any>? = null
    var cachedState: Map<*, *>? = null

    var currentPage: Int = 0
    var totalCount: Int = 0
    var loading: Boolean = false
    var hasMore: Boolean = false

    const val CODE_ONE = 1
    const val CODE_ZERO = 0
}
