/*
 * Describes a paged search request: type and content, plus a page number and page size.
 */
package com.solsavan.entity

data class SearchEntity(
    val type: String,
    val content: String,
    val pageNo: Int,
    val pageSize: Int
)
