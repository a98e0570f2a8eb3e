package com.solsavan.entity

// 收藏接口
data class GetDataList(var list: List<GetCollectContent>?)
