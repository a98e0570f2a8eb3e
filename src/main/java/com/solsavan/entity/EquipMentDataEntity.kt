/*
 * Carries one mutable type string as a Kotlin data class.
 */
package com.solsavan.entity

data class EquipMentDataEntity(var type: String)
