/*
 * Holds one nullable image string, null by default.
 */
package com.solsavan.entity

class MxmBorcanScan(var image: String? = null)
