/*
 * Holds a single nullable status string and nothing else.
 */
package com.solsavan.entity

class MxmBindDeviceResult(var status: String?)
