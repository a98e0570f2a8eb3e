package com.solsavan.entity

import java.util.Date

/**
 * Equality covers every field, so a changed updateTime alone makes two details unequal.
 */
data class HolidaySkinDetail(
    val id: String,
    val effectBeginDate: Date,  // 生效开始时间
    val effectEndDate: Date,  //生效结束时间
    val title: String, //节假日主标题
    val bgColor: String,  //背景色
    val textColor: String,  //文字颜色
    val guidePicNum: Int,  //引导页图片数量
    val androidSkinUrl: String,  //资源包url
    val updateTime: String, //资源包更新时间
    val androidZipName: String //资源包名称
) {
}
