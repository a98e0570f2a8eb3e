/*
 * Pairs an Organization from the database table package with an empSize integer.
 */
package com.solsavan.entity

import com.solsavan.database.table.Organization

data class GetOrgResult(val empSize :Int,
                        val organization: Organization)
