/*
 * Groups a new password, a message code and a login account as mutable non-null strings.
 */
package com.solsavan.entity

data class MxmUpdatePasswordEntity(
    var newPwd :String,
    var msgCode : String,
    var loginAccount:String
)
