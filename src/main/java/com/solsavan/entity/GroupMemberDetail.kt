/*
 * Id and name of one user in the readers and group member answers.
 */
package com.solsavan.entity

class GroupMemberDetail(var userId: String?, var userName: String?)
