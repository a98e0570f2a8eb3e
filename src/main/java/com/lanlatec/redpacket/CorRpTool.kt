/*
 * Keeps one process-wide RpAgent with the partner user's credentials and server address; mAgent
 * stays null until init runs.
 */
package com.lanlatec.redpacket

class CorRpTool {
    companion object {
        var mAgent: RpAgent? = null
        fun init(
            corUserId: String,
            corLoginName: String,
            corUserName: String,
            corUserImg: String,
            mxmUrl: String,
            corAuthorization: String,
            corAppKey: String
        ) {
            // Each call replaces the agent, so alipay fields set earlier reset to empty strings.
            mAgent = RpAgent(
                corUserId,
                corLoginName,
                corUserName,
                corUserImg,
                mxmUrl,
                corAuthorization,
                corAppKey
            )
        }
    }
}
