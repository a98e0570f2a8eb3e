/*
 * An int watermarkStatus with an optional watermarkContent string.
 */
package com.solsavan.entity

class MxmSecurityWatermarkVo(var watermarkStatus: Int, var watermarkContent: String?)
