/*
 * All five properties have defaults: callType 0, the rest null.
 */
package com.solsavan.entity

class CallInfo(var callType: Int = 0, var optionType: String? = null, var homeid: String? = null,
               var gid: String? = null, var optionId: String? = null)
