/*
 * rp_count is private and fixed at construction; rp_userId defaults empty and can be reassigned
 * later.
 */
package com.solsavan.entity

class SendPersonalRpParam(private val rp_count: Int) {
    var rp_userId:String = ""
}
