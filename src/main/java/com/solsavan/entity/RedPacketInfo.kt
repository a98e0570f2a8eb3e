/*
 * Immutable red-packet record with amount, message, status, count, type, id and receivers. All
 * numbers are kept as strings. It is Serializable, so it can be passed in serialized form.
 */
package com.solsavan.entity

import java.io.Serializable

/**
 * receiverIds is nullable, so callers must handle a missing list as well as an empty one.
 */
data class RedPacketInfo(
    val amount: String, val message: String,
    val status: String, val count: String,
    val type: String, val rpId: String,
    val receiverIds: List<RedPacketInfoReceiverUser>?
) : Serializable {
    /**
     * Compare status and type against these constants; the constructor does not restrict those
     * fields to these values.
     */
    companion object {
        val STATUS_UNRECEIVED = "unReceived" // 未领取
        val STATUS_RECEIVED = "received" // 已领取
        val STATUS_ALLRECEIVED = "allReceived"  // 领完
        val STATUS_EXPIRED = "expired"  // 过期

        /**
         * These values are meant for the type field.
         */
        val TYPE_LUCKY = "LUCKY"    //拼手气红包
        val TYPE_AVERAGE = "AVERAGE"    //平均分红包
        val TYPE_EXCLUSIVE = "EXCLUSIVE"    //专属红包
        val TYPE_NORMAL = "NORMAL"  //普通红包
    }

}
