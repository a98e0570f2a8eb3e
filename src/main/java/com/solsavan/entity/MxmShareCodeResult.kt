/*
 * Holds one nullable qrcodeimgStr string and has no logic.
 */
package com.solsavan.entity

class MxmShareCodeResult(var qrcodeimgStr: String?)
