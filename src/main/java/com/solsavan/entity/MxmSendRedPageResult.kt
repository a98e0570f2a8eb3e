/*
 * count and amount strings with a list of MxmSendRedPageListEntity rows.
 */
package com.solsavan.entity

class MxmSendRedPageResult(var count: String?, var amount: String?, var list: List<MxmSendRedPageListEntity>?)
