/*
 * Wraps a search response as status code and message plus grouped payload.
 */
package com.solsavan.entity

data class SearchResult(
    val code: String, val msg: String, val data: SearchResultData
)
