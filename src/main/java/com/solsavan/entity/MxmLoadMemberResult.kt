/*
 * Lists of Organization and Member rows plus an int empSize.
 */
package com.solsavan.entity

import com.solsavan.database.table.Member
import com.solsavan.database.table.Organization

class MxmLoadMemberResult(var orgList: List<Organization>?, var empList: List<Member>?, var empSize: Int)
