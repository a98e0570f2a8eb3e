/*
 * Body naming a groupId for the group members and join requests.
 */
package com.solsavan.entity

class RequestGetMembersParam(var groupId: String?)
