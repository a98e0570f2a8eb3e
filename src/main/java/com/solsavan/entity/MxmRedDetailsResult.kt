package com.solsavan.entity

class MxmRedDetailsResult(var summaryDTO: SummaryDTO, var receiverList: List<MxmRedDetailsListEntity>) {
    class SummaryDTO(var rpType: String?, var userId: Long, var amount: String?)
}
