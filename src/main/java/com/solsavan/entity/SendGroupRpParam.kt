/*
 * rp_count is private and fixed at construction; rp_groupId defaults empty and can be reassigned
 * later.
 */
package com.solsavan.entity

class SendGroupRpParam(private val rp_count: Int) {
    var rp_groupId: String = ""
}
