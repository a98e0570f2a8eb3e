/*
 * Body of the do-not-disturb query: nonDisturbType 0 and nonDisturbKey null by default.
 */
package com.solsavan.entity

class RequestDisturbStateParam(var nonDisturbType: Int = 0, var nonDisturbKey: String? = null)
