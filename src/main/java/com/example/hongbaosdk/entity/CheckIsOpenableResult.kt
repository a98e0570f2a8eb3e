/*
 * Immutable status record whose only nullable field is amount; isAuth, isValid and receiveStatus
 * are plain Int codes.
 */
package com.example.hongbaosdk.entity

data class CheckIsOpenableResult (
        val isAuth:Int,
        val amount:Float?,
        val isValid:Int,
        val restAmount:Float,
        val receiveStatus:Int,
        val message:String,
        val describe:String
)
