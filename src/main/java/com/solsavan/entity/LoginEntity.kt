/*
 * Holds a single nullable token string and nothing else.
 */
package com.solsavan.entity

class LoginEntity(var token: String?)
