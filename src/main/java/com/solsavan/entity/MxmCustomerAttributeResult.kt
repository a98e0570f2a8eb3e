/*
 * Telephone and email as nullable strings, with no logic.
 */
package com.solsavan.entity

class MxmCustomerAttributeResult(var telephone: String?, var email: String?)
