/*
 * Wraps an integer code, a message and an optional DisturbStateResult payload.
 */
package com.solsavan.entity

class DisturbStateEntity(var code: Int, var msg: String?, var data: DisturbStateResult?)
