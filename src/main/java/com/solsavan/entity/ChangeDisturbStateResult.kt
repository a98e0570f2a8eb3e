/*
 * Holds a nullable string code and message, both mutable.
 */
package com.solsavan.entity

class ChangeDisturbStateResult(var code: String?, var msg: String?)
