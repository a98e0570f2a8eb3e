/*
 * Immutable six-field contact record; orgName alone may be null, the others are required.
 */
package com.solsavan.entity

data class ContactDetail(val id:Long,
                            val userName:String,
                            val loginName:String,
                            val orgName:String?,
                            val pinyinName:String,
                            val initial: String)
