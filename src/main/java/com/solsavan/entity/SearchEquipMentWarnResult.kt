/*
 * Holds one equipment-warning search hit; every field is a mutable, non-null String, so callers
 * must supply each one.
 */
package com.solsavan.entity

data class SearchEquipMentWarnResult(
    var  robotNum: String                   // 产品编号或者人员唯一标识
    , var productName: String               // 器材名称或者人员名称
    , var orgName: String                   // 组织Name
    , var orgId: String                     // 组织ID
    , var userName: String                  // 人员唯一标识
    , var person:String                     // 人员唯一标识
)
