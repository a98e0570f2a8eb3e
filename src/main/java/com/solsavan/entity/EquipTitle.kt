/*
 * Mutable holder pairing a Drawable icon with proName, title and the integers makeIcon and type.
 */
package com.solsavan.entity

import android.graphics.drawable.Drawable

data class EquipTitle(
    var proName : String,
    var icon : Drawable,
    var makeIcon : Int,
    var type : Int,
    var title: String,
)
