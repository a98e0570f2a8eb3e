/*
 * Mutable holder for one AMap Marker; equality follows the Marker's own equals.
 */
package com.solsavan.entity

import com.amap.api.maps.model.Marker

data class CustomerMaker (var marker: Marker)
