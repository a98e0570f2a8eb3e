/*
 * Holds one empId, a non-null string, so Kotlin rejects null here.
 */
package com.solsavan.entity

class MxmEmpDetailsEntity(var empId: String)
