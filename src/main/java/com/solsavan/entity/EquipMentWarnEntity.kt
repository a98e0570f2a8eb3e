/*
 * Mutable holder for equipment warning fields: mostly string values, the integers p and s, and a
 * list of map types.
 */
package com.solsavan.entity

/**
 * The generated copy is shallow, so a copy shares the same mapTypes list with its source.
 */
data class EquipMentWarnEntity(
    var status : String, //状态
    var type : String, //type
    var p : Int,
    var s : Int,
    var ascriptionType : String,
    var errType : String,
    var erpStatus : String,
    var lineType : String,
    var offscale : String,
    var lieType : String,
    var erpType : String,
    var orgName : String,
    var hallType : String,
    var mapTypes : MutableList<String>
)
