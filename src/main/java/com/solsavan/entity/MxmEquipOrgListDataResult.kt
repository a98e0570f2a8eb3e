/*
 * orgId, userId and name strings with an int total count.
 */
package com.solsavan.entity

class MxmEquipOrgListDataResult(var orgId: String?, var userId: String?, var name: String?, var total: Int)
