/*
 * Holds an rp_count fixed at construction and a reassignable rp_userId that starts empty.
 */
package com.example.hongbaosdk.entity

class SendPersonalRpParam(private val rp_count:Int) {
    var rp_userId = ""
}
