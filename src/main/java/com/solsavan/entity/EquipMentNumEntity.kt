/*
 * A mutable data class groups four editable string lists: product ids, line types, error types and
 * map types.
 */
package com.solsavan.entity

data class EquipMentNumEntity(
    var productIds: MutableList<String>,
    var lineTypes: MutableList<String>,
    var errTypes: MutableList<String>,
    var mapTypes: MutableList<String>
)
