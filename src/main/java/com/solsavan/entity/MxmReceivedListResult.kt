/*
 * An int count, an amount string and a list of MxmReceivedListEntity.
 */
package com.solsavan.entity

class MxmReceivedListResult(var count: Int, var amount: String?, var list: List<MxmReceivedListEntity>?)
