/*
 * Three non-null flags: isWeiXinShare, isQQShare and isEmailShare.
 */
package com.solsavan.entity

class MxmMessageShareVo(var isWeiXinShare: Boolean, var isQQShare: Boolean, var isEmailShare: Boolean)
