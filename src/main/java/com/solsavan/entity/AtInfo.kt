/*
 * Pairs a String id with a String name, both read-only.
 */
package com.solsavan.entity

data class AtInfo(val id: String, val name: String)
