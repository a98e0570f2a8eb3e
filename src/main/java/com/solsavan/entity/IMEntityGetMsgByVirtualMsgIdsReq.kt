package com.solsavan.entity

import java.util.ArrayList

/**
 * 根据虚拟id 批量获取消息内容
 * @param receiverId String 接收人userId，群聊为群组Id
 * @param virtualMsgIdList 虚拟id list
 */
data class IMEntityGetMsgByVirtualMsgIdsReq(val receiverId: String?, val virtualMsgIdList: ArrayList<String>)
