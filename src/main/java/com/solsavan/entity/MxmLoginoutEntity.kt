/*
 * Pairs an appKey with a userId, both nullable strings.
 */
package com.solsavan.entity

class MxmLoginoutEntity(var appKey: String?, var userId: String?)
