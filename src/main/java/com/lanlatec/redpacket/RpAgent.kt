package com.lanlatec.redpacket

data class RpAgent(
    // 渠道或合作方用户id  ---必填字段
    val corUserId: String,
    //登录渠道或者合作方用户名  ---必填字段
    val corLoginName: String,
    // 合作方用户昵称
    val corUserName :String,
    //合作方用户的头像地址 为图片的在线地址
    val corUserImg: String,
    //服务器调用地址
    val mxmUrl: String,
    // http header 的Authorization字段
    val corAuthorization: String,
    // 开发者申请的appKey ---必填字段
    val corAppKey: String
){
    /**
     * Body properties are left out of equals, hashCode and toString, and copy() resets them to
     * empty strings.
     */
    var alipayId: String = ""
    var alipayName: String = ""
    var alipayAuthorizationKey: String = ""
    var alipayOpenId: String = ""

}
