/*
 * Mutable page number, page size and city, changeable after construction.
 */
package com.solsavan.entity

data class CustomerMapEntity(var pageNO:Int,var pageSize:Int,var city:String)
