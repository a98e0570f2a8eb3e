/*
 * A userId string with latitude and longitude as non-null Doubles.
 */
package com.solsavan.entity

class MxmSendLoctionEntity(var userId: String?, var latitude: Double, var longitude: Double)
