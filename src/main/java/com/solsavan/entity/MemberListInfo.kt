/*
 * Wraps an optional list of Member rows, null unless given.
 */
package com.solsavan.entity

import com.solsavan.database.table.Member

class MemberListInfo(var allMember: List<Member>? = null)
