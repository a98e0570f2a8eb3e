package com.solsavan.entity

import java.util.ArrayList

/**
 * 根据虚拟id 批量获取消息内容返回体
 * @param list List<GetMsgsEntity> 消息列表
 */
data class IMEntityGetMsgByVirtualMsgIdsRes(val list: ArrayList<GetMsgsEntity>)
