/*
 * Paging request: lastUpdateTime 0, page 1 and limit 1000 unless set.
 */
package com.solsavan.entity

class MxmAddressBookListEntity(var lastUpdateTime: Long = 0, var page: Int = 1, var limit: Int = 1000)
