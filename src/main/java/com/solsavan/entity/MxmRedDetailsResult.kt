package com.solsavan.entity

/**
 * A red packet's detail: rpReceiveStatus 0 still open, 1 all received, 2 expired and returned;
 * timeCosume the ms from sending to the last packet taken.
 */
class MxmRedDetailsResult(var summaryDTO: SummaryDTO, var receiverList: List<MxmRedDetailsListEntity>) {
    class SummaryDTO(var rpType: String?, var userId: String?, var userName: String?, var amount: String?,
                     var describe: String?, var rpReceiveStatus: Int, var count: Int, var restCount: Int,
                     var timeCosume: Long)
}
