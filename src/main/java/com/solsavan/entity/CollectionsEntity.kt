/*
 * Immutable wrapper holding one list of CollectStatus items, compared by value.
 */
package com.solsavan.entity

data class CollectionsEntity (
        val favoriteList: List<CollectStatus>
)
