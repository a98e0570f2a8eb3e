/*
 * Holds only lastUpdateTime, a Long that defaults to 0.
 */
package com.solsavan.entity

class MxmAddressBookListSizeEntity(var lastUpdateTime: Long = 0)
