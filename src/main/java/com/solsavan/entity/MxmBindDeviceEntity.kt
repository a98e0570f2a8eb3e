/*
 * Pairs an appKey with an imei, both nullable strings.
 */
package com.solsavan.entity

class MxmBindDeviceEntity(var appKey: String?, var imei: String?)
