/*
 * Mutable data class holding one user's profile; only userId and userName must be non-null.
 */
package com.selvono.access.entity

/**
 * equals and hashCode use all seven vars, so changing a field changes its hash.
 */
data class UserResult(var userId:String,
                      var loginName:String?,
                      var userName:String,
                      var email:String?,
                      var icon:String?,
                      var ploneNume:String?,
                      var organization:String?)

{
}
