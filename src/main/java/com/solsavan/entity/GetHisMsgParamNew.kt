/*
 * Body of the message history request; every field is a nullable string.
 */
package com.solsavan.entity

class GetHisMsgParamNew(var type: String? = null, var pageNo: String? = null, var pageSize: String? = null,
                        var sessionId: String? = null)
