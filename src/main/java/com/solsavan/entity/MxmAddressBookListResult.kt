/*
 * Lists of deleted ids and updated Member rows, with a lastUpdateTime.
 */
package com.solsavan.entity

import com.solsavan.database.table.Member

class MxmAddressBookListResult(var deleteList: List<String>?, var updateList: List<Member>?, var lastUpdateTime: Long)
