/*
 * Mutable data class pairing a product name and its robotType with an integer count.
 */
package com.solsavan.entity

data class ProductName (
    var count:Int,var proName:String,var robotType:String
)
