/*
 * Holds one nullable pushDate string, kept as text, not as a date.
 */
package com.solsavan.entity

class MxmSkinDetailEntity(var pushDate: String?)
