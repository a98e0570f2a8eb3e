/*
 * Pairs an AMap Marker with its status and offScale strings.
 */
package com.solsavan.entity

import com.amap.api.maps.model.Marker

data class EquipMaker(var marker:Marker,var status:String,var offScale:String)
