/*
 * Immutable record of five strings: key, icon, name, content and URL.
 */
package com.solsavan.entity

data class FunInfo(
    val key:String,
    val icon:String,
    val name:String,
    val content:String,
    val url:String
)
