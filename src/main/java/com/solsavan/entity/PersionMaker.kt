/*
 * Pairs an AMap map Marker with an exception string; data-class equality also compares the marker.
 */
package com.solsavan.entity

import com.amap.api.maps.model.Marker

data class PersionMaker(var marker: Marker, var exception: String)
