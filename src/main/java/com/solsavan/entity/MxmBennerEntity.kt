/*
 * Holds one nullable appkey string, null when not given.
 */
package com.solsavan.entity

class MxmBennerEntity(var appkey: String? = null)
