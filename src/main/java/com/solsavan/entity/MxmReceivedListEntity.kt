/*
 * rpId, userName and rpAmount strings with a Long createTime.
 */
package com.solsavan.entity

class MxmReceivedListEntity(var rpId: String?, var userName: String?, var createTime: Long, var rpAmount: String?)
