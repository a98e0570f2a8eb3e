/*
 * Wraps one nullable list of Member rows.
 */
package com.solsavan.entity

import com.solsavan.database.table.Member

class MxmLoadCloudMemberResult(var list: List<Member>?)
