/*
 * Query with orgId, page 1, limit 1000 and loginNameOrRealName by default.
 */
package com.solsavan.entity

class MxmLoadMemberEntity(var orgId: String? = null, var page: Int = 1, var limit: Int = 1000,
                          var loginNameOrRealName: String? = null)
