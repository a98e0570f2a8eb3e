/*
 * lastUpdateTime defaults to 0 and empId to null.
 */
package com.solsavan.entity

class MxmUpateEmpHeadsEntity(var lastUpdateTime: Long = 0, var empId: String? = null)
