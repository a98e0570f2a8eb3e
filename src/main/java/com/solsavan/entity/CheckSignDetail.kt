/*
 * Pairs two strings under upper-case property names, kept as written.
 */
package com.solsavan.entity

data class CheckSignDetail(
    val SIGN_SUBIT: String,
    val WORKHOURS_SUBIT: String
)
