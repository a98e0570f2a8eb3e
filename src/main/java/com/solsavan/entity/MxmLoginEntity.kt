/*
 * Login name, password, appKey, imei, os and appVersion, all nullable strings.
 */
package com.solsavan.entity

class MxmLoginEntity(var loginName: String?, var password: String?, var appKey: String?, var imei: String?,
                     var os: String?, var appVersion: String?)
