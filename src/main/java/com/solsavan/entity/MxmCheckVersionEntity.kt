/*
 * Carries appKey, os and appVersion, each a nullable string.
 */
package com.solsavan.entity

class MxmCheckVersionEntity(var appKey: String?, var os: String?, var appVersion: String?)
