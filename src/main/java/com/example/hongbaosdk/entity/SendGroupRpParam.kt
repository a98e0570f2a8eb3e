/*
 * Holds an rp_count fixed at construction and a reassignable rp_groupId that starts empty.
 */
package com.example.hongbaosdk.entity

class SendGroupRpParam(private val rp_count:Int) {
    var rp_groupId = ""
}
