/*
 * Pairs an appKey with a roleId, both nullable strings.
 */
package com.solsavan.entity

class MxmWorkSpaceEntity(var appKey: String?, var roleId: String?)
