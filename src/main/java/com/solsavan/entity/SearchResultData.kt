/*
 * Holds a search response's payload as a read-only List of ResultGroup entries.
 */
package com.solsavan.entity

data class SearchResultData(val groupList: List<ResultGroup>)
