/*
 * One row: rpId, rpType, int status and counts, a createTime Long and an rpAmount string.
 */
package com.solsavan.entity

class MxmSendRedPageListEntity(var rpId: String?, var rpType: String?, var rpReceiveStatus: Int, var rpCount: Int, var rpRestCount: Int,
                               var createTime: Long, var rpAmount: String?)
