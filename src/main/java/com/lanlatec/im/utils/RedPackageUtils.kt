/*
 * Gates red-packet sending on Alipay authorization. A prompt asks the user to authorize, the
 * server supplies a signed auth string, the Alipay SDK's AuthTask runs it off the main thread, and
 * a successful auth code is bound to the server. Each callback starts the next step, so the steps
 * always run in that order. The caller's IisAuthCode listener lives in the shared isAuthCode field
 * and is cleared when the flow ends. A failed SDK authorization only shows a toast before clearing
 * it.
 */
package com.lanlatec.im.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import com.alipay.sdk.app.AuthTask
import com.solsavan.Constants
import com.solsavan.controller.callback.ErrorResult
import com.solsavan.controller.callback.XCallback
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.AlipayAuthInfo
import com.solsavan.entity.MxmBindAlipayEntity
import com.lanlatec.im.R
import com.lanlatec.redpacket.CorRpTool
import com.lanlatec.redpacket.ailipay.AuthResult

import cor.com.module.views.PromptDialog

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

object RedPackageUtils {

    /**
     * Shared by every caller; each authorization started from sendRedPackage replaces it, so only
     * the latest caller hears the result. It is cleared once the flow ends.
     */
    var isAuthCode: IisAuthCode? = null

    /**
     * Only the positive button stores isAuth and starts authorization. Cancelling leaves
     * isAuthCode untouched and the passed listener is never called.
     */
    fun sendRedPackage(mContext: Context, isAuth: IisAuthCode, messaage: String) {
        PromptDialog.Builder(mContext)
                .setNoTitle(true)
                .setMessage(messaage)
                .setAutoDismiss(true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setMessageTextGravity(Gravity.CENTER)
                .setNegativeButton("取消") { dialog, which -> }
                .setPositiveButton("现在去授权") { dialog, which ->
                    isAuthCode = isAuth
                    getAlipayAuty(mContext)
                }
                .show()
    }

    private fun getAlipayAuty(mContext: Context) {
        val instance = LogicEngine.getInstance()
        instance.redPackageConroller.getAlipayAuty(object : XCallback<AlipayAuthInfo, ErrorResult> {
            override fun onSuccess(result: AlipayAuthInfo?) {
                // Builds the order string from signStr and sign; for example, "a=1" and "xyz" give
                // "a=1&sign=xyz". A null result appends the text "null" in both places.
                val s = StringBuilder().append(result?.signStr).append("&sign=").append(result?.sign).toString()

                // authV2 blocks while Alipay runs, so it goes on an Anko background thread. The
                // result map returns on the UI thread because the handler shows toasts.
                async {
                    // The cast throws if mContext is not an Activity, since AuthTask's constructor
                    // takes one.
                    val authV2 = AuthTask(mContext as Activity).authV2(s, true)
                    uiThread {
                        onAuthorizationCallback(authV2, mContext)
                    }
                }
            }

            // A failed auth-info request ends the flow, so the listener is told and then cleared.
            override fun onFail(error: ErrorResult?) {
                isAuthCode?.onFail()
                isAuthCode = null
            }
        })
    }

    private fun onAuthorizationCallback(map: Map<String, String>, mContext: Context) {

        val mAuthResult = AuthResult(map, true)
        // 判断resultStatus 为"9000"且result_code
        // 为"200"则代表授权成功
        if (TextUtils.equals(mAuthResult.resultStatus, "9000")
                && TextUtils.equals(mAuthResult.resultCode, "200")) {
            // 获取alipay_open_id
            CorRpTool.mAgent?.alipayId = mAuthResult.alipayOpenId
            // Only on success does the listener stay set, waiting for the bind callback.
            bindAlipayToServer(mAuthResult)
        } else {
            // Clears the listener without calling onFail; the user learns of the failure only
            // through a toast.
            isAuthCode = null
            // 其他状态值则为授权失败
            // "6001" 用户中途取消
            // "6002" 网络连接出错
            // "4000" 支付宝未安装
            if (TextUtils.equals(mAuthResult.resultStatus, "6001")) {
                Toast.makeText(mContext, "用户取消授权", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.equals(mAuthResult.resultStatus, "6002")) {
                Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.equals(mAuthResult.resultStatus, "4000")) {
                Toast.makeText(mContext, "未安装支付宝", Toast.LENGTH_SHORT).show()
            } else {
                // Any status other than 9000, 6001, 6002 or 4000 falls through to the generic
                // message.
                Toast.makeText(mContext, mContext.getString(R.string.im_auth_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 将授权码绑定至服务端返回绑定结果
     */
    private fun bindAlipayToServer(authResult: AuthResult) {
        // Pairs the one-time auth code with the agent's app key; if CorRpTool.mAgent is null,
        // appKey is null.
        val entity = MxmBindAlipayEntity()
        entity.apAuthCode = authResult.authCode
        entity.appKey = CorRpTool.mAgent?.corAppKey
        val instance = LogicEngine.getInstance()
        instance.redPackageConroller.getBindAlipay(entity, object : XCallback<Any, ErrorResult> {
            override fun onSuccess(result: Any?) {
                // The listener is read before it is cleared, so each one fires at most once per
                // flow.
                isAuthCode?.onSuccess()
                isAuthCode = null
                // Records the bind outcome globally, apart from the per-call listener.
                Constants.isAuthCode = true
            }

            override fun onFail(error: ErrorResult?) {
                isAuthCode?.onFail()
                isAuthCode = null
                Constants.isAuthCode = false
            }
        })
    }

    /**
     * onSuccess fires only after a successful server bind; onFail fires when the auth-info request
     * or the bind fails.
     */
    interface IisAuthCode {
        fun onSuccess()
        fun onFail()
    }
}
