/*
 * Mutable holder for five string fields, all of which also appear in EquipMentWarnEntity.
 */
package com.solsavan.entity

data class EquipMentWarnNumEntity(
    var status : String, //状态
    var type : String, //type
    var errType : String,
    var lineType : String,
    var erpStatus : String,
    )
