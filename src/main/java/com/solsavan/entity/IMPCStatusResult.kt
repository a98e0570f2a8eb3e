package com.solsavan.entity

/**
 * @param onLineStatus 是否当前正在登录
 * @param isDisturb   是否开启电脑免打扰
 */
data class IMPCStatusResult(val onLineStatus: Boolean, val isDisturb: Boolean)
