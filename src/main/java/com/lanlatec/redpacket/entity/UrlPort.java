package com.lanlatec.redpacket.entity;

import com.lanlatec.redpacket.CorRpTool;

/**
 * 端口集合
 */

public class UrlPort {
    // 获取支付宝的身份验证
    public static final String URL_PORT_GET_ALIPAY_AUTY = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v1/redpack/getAlipayAuth";

    // 获取用户信息
    public static final String GET_USER_INFO = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v1/redpack/getUserInfo";


    // 绑定支付宝
    public static final String BIND_ALIPAY_TO_SERVER = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v1/redpack/bindingAlipay";

    // 发红包
    public static final String SEND_RED_PACK = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v1/redpack/sendRedPack";

    // 查询支付状态
    public static final String GET_SEND_RP_STATUS = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v1/redpack/queryRedPackStatus";

    // 检查红包是否可以开
    public static final String CHECK_IS_OPENABLE = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v1/redpack/queryRedPack";

    // 拆开红包
    public static final String OPEN_RP = CorRpTool.Companion.getMAgent().getMxmUrl() + "api/v4/redpack/receiveRedPack";


}
