/*
 * Pairs a loginName with a password, both nullable strings.
 */
package com.solsavan.entity

class MxmSsoLoginEntity(var loginName: String?, var password: String?)
