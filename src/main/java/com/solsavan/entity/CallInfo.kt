package com.solsavan.entity

class CallInfo(var callType: String? = null, var optionType: String? = null, var homeid: String? = null,
               var gid: String? = null, var optionId: String? = null)
