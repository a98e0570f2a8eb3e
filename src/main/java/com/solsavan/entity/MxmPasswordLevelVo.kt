/*
 * Holds a settable boolean flag and a string level; as a plain class, equality is by reference.
 */
package com.solsavan.entity

class MxmPasswordLevelVo(var isOpenPwd:Boolean,var passwordLevel:String)
