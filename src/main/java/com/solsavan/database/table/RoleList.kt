/*
 * Holds one role record as six non-null strings, each reassignable because every property is var.
 */
package com.solsavan.database.table

data class RoleList(var roleId: String,
                    var roleName: String,
                    var isDefault: String,
                    var dataScope: String,
                    var code: String,
                    var orgIds: String)
