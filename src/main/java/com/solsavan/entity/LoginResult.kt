/*
 * Holds a login reply: a code and message string plus a LoginEntity payload.
 */
package com.solsavan.entity

class LoginResult(val code: String, val msg: String, val data: LoginEntity)
