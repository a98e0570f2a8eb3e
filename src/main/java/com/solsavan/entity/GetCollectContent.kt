/*
 * Mutable record of one favorite, pairing its CollectContent with ids, type, source, user and
 * string timestamps.
 */
package com.solsavan.entity

data class GetCollectContent(
    var appKey: String,
    var content: CollectContent,
    var createDatetime: String,
    var favoritesId: String,
    var favoritesType: String,
    var favoritesUserId: String,
    var source: String,
    var updateDatetime: String,
    var userId: String,
    var userName: String
)
