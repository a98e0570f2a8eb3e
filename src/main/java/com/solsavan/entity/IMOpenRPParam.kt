/*
 * Holds one nullable rpId, the only field this class carries.
 */
package com.solsavan.entity

class IMOpenRPParam(var rpId: String?)
