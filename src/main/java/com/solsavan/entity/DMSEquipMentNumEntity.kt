/*
 * Mutable set of three non-null strings: status, type and keyWord.
 */
package com.solsavan.entity

data class DMSEquipMentNumEntity (var status:String,var type:String,var keyWord:String)
