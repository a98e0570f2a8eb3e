/*
 * Pairs an applicationId with an appKey, both nullable strings.
 */
package com.solsavan.entity

class MxmCancelApplicationSubscriptionEntity(var applicationId: String?, var appKey: String?)
