/*
 * Carries appKey, os, osVersion, appVersion and device strings, all nullable.
 */
package com.solsavan.entity

class MxmInitEntity(var appKey: String?, var os: String?, var osVersion: String?, var appVersion: String?,
                    var device: String?)
