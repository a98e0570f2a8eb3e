package com.solsavan.entity

/**
 * Bundles a status flag, error code, contact list and size; size is a separate field, not computed
 * from the list.
 */
data class SearchContactsResult(
    val status: Boolean,
    val errorCode: Int,
    val list: List<ContactDetail>,
    val size: Int
)
