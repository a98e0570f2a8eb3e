/*
 * Pairs two read-only strings, sign and signStr, in one immutable value.
 */
package com.solsavan.entity

data class AlipayAuthInfo(val sign: String, val signStr: String)
