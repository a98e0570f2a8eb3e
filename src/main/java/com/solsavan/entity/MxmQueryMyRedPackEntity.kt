/*
 * type and userId strings plus a year that defaults to 0.
 */
package com.solsavan.entity

class MxmQueryMyRedPackEntity(var type: String? = null, var userId: String? = null, var year: Int = 0)
