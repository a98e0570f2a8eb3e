/*
 * Pairs one category code with its matched items; the adapter compares resultType with these codes
 * to decide which cached list a result fills.
 */
package com.lanlatec.im.bean

/**
 * Desc:搜索结果
 * <p>
 */
data class IMSearchResult(val resultType: Int, val resultList: List<IMSearchResultItem>) {
    /**
     * Private setters keep the codes read-only outside this class, while callers still read them
     * as ordinary properties.
     */
    companion object {
        var CATEGORY_MEMBER: Int = 10  // 联系人
            private set
        var CATEGORY_GROUP: Int = 11  // 群组
            private set
        var CATEGORY_CHAT: Int = 12  // 沟通记录
            private set
        var CATEGORY_COLLECTION: Int = 13  // 收藏
            private set
    }
}
