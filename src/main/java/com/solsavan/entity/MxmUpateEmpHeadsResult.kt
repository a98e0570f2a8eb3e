/*
 * A Long lastTime with two nullable string lists, updateList and groupList.
 */
package com.solsavan.entity

class MxmUpateEmpHeadsResult(var lastTime: Long, var updateList: List<String>?, var groupList: List<String>?)
