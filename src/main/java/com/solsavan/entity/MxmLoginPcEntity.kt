/*
 * qrcodeNum, loginName and appKey strings, each null unless given.
 */
package com.solsavan.entity

class MxmLoginPcEntity(var qrcodeNum: String? = null, var loginName: String? = null, var appKey: String? = null)
