/*
 * Shows the current member's red-packet screen: name and avatar, the Alipay binding state, and a
 * two-tab pager of received and sent red-packet lists. On start it reads the member, builds a
 * non-cancelable progress dialog, then asks the server for user info. An empty apUserId puts the
 * header in the unbound state. Otherwise the bound Alipay nickname and avatar are shown and the
 * first years of receiving and sending are stored. The pager is rebuilt after every successful
 * user-info load so its fragments get those years. Binding and unbinding both end by loading user
 * info again.
 */
package com.lanlatec.redpacket.activity

import android.content.DialogInterface
import android.content.res.Resources
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.AuthTask
import com.bumptech.glide.Glide
import com.selvono.xsimple.ImageDisplayUtil
import com.selvono.xsimple.MenuDialog
import com.solsavan.Constants
import com.solsavan.controller.callback.ErrorResult
import com.solsavan.controller.callback.XCallback
import com.solsavan.database.table.Member
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.AlipayAuthInfo
import com.solsavan.entity.MxmBindAlipayEntity
import com.solsavan.entity.UserInfo
import com.lanlatec.im.R
import com.lanlatec.im.widget.MyViewPager
import com.lanlatec.redpacket.CorRpTool
import com.lanlatec.redpacket.ailipay.AuthResult
import com.lanlatec.redpacket.fragment.HbGetListFragment
import com.lanlatec.redpacket.fragment.HbSendListFragment
import com.lanlatec.redpacket.util.HbFragmentPagerAdapter
import cor.com.module.ui.activity.BaseActivity
import cor.com.module.views.TitleBar
import cor.com.module.widget.ProgressDialog
import java.lang.reflect.Field
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread
import xsimple.moduleExpression.widget.CircleTextImageView

class MyRedPackageActivity : BaseActivity() {
    /**
     * Set in initData; reading it before init() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var user: Member
    var progressDialog: ProgressDialog? = null
    /**
     * Read once when the activity is constructed, so it stays null if CorRpTool has no agent at
     * that moment.
     */
    private val userID: String?

    var firstRececleYear = ""
    var firstSendYear = ""

    init {
        userID = CorRpTool.mAgent?.corUserId
    }

    override fun initContentView() {
        setContentView(R.layout.activity_my_red_package)
    }


    /**
     * initDialog runs before getUserInfo so the first load shows the dialog; with a null
     * progressDialog every ?.show() and ?.dismiss() would simply be skipped.
     */
    override fun init() {
        initData()
        initDialog()
        getUserInfo()
    }

    private fun initData() {
        user = LogicEngine.getInstance().user
        val tv_name = findViewById<View>(R.id.tv_my_name) as TextView
        tv_name.text = user.userName

        val iv_my_head = findViewById<View>(R.id.iv_my_head) as CircleTextImageView
        ImageDisplayUtil.setUserIcon(iv_my_head, user.id, user.userName)

        val iv_right_image = findViewById<View>(R.id.tb_authorization) as TitleBar
        iv_right_image.setOnRightImageClick(View.OnClickListener { showDialogView() })
    }

    /**
     * Called on start, after a successful bind and after a successful unbind; each call ends by
     * dismissing the progress dialog.
     */
    fun getUserInfo() {
        progressDialog?.show()
        LogicEngine.getInstance().redPackageConroller.getUseInfo(object : XCallback<UserInfo, ErrorResult> {
            override fun onSuccess(result: UserInfo?) {

                progressDialog?.dismiss()
                // A null result also counts as empty here, so it takes the unbound path rather
                // than onLoadDataSuccess.
                if (TextUtils.isEmpty(result?.apUserId)) {
                    //未绑定支付宝账号
                    onNotboundAlipay()
                } else {

                    onLoadDataSuccess(result)

                }
                // After onLoadDataSuccess has stored the years. Each call builds a new adapter and
                // new fragments.
                initRecycle()
            }

            // On failure initRecycle is not called, so if the first load fails the pager has no
            // adapter.
            override fun onFail(error: ErrorResult?) {
                progressDialog?.dismiss()
                showToast(error?.message)
            }

        })

    }

    /**
     * 未绑定支付宝账号
     */
    private fun onNotboundAlipay() {
        // The unbound state makes the Alipay avatar a tap target that starts authorization and
        // hides the title-bar menu image, so unbinding cannot be opened while unbound.
        val iv_alipay_head = findViewById<View>(R.id.iv_alipay_head) as ImageView
        iv_alipay_head.isEnabled = true
        val iv_right_image = findViewById<View>(R.id.tb_authorization) as TitleBar
        iv_right_image.rightImageView!!.visibility = View.GONE

        val tv_not_bound_tips = findViewById<View>(R.id.tv_not_bound_tips) as TextView
        tv_not_bound_tips.visibility = View.VISIBLE

        val tv_binding_state = findViewById<View>(R.id.tv_binding_state) as TextView
        tv_binding_state.setText(R.string.im_not_bound)
        val tv_alipay_name = findViewById<View>(R.id.tv_alipay_name) as TextView
        tv_alipay_name.text = ""

        ImageDisplayUtil.setImgByResource(findViewById<View>(R.id.iv_alipay_head) as ImageView, R.drawable.im_btn_add)

        val iV_zfb_image = findViewById<View>(R.id.iv_alipay_head) as ImageView
        iV_zfb_image.setOnClickListener { this.getAlipayAuty() }
    }

    /**
     * 加载成功
     */
    private fun onLoadDataSuccess(userInfo: UserInfo?) {
        if (userInfo!=null) {
            //我收到红包的年份
            firstRececleYear = userInfo.firstYearOfReceiving
            //我发出红包的年份
            firstSendYear = userInfo.firstYearOfSending

            val iv_alipay_head = findViewById<View>(R.id.iv_alipay_head) as ImageView
            // Disabling the avatar stops it from delivering the click listener that the unbound
            // state attached.
            iv_alipay_head.isEnabled = false
            val iv_right_image = findViewById<View>(R.id.tb_authorization) as TitleBar
            iv_right_image.rightImageView?.visibility = View.VISIBLE

            val tv_not_bound_tips = findViewById<View>(R.id.tv_not_bound_tips) as TextView
            tv_not_bound_tips.visibility = View.GONE

            val tv_binding_state = findViewById<View>(R.id.tv_binding_state) as TextView
            tv_binding_state.setText(R.string.im_already_bound)
            val tv_alipay_name = findViewById<View>(R.id.tv_alipay_name) as TextView
            tv_alipay_name.text = userInfo.apNickName


            val iV_zfb_image = findViewById<View>(R.id.iv_alipay_head) as ImageView
            // Glide 3 keeps its request in the view tag and rejects a view whose tag holds another
            // object, so the tag is cleared first.
            iV_zfb_image.tag =null
            // Loads the Alipay avatar with 30 px rounded corners; the add icon is shown while
            // loading and if loading fails.
            Glide.with(this).load(userInfo.apAvatar).error(R.drawable.im_btn_add)
                    .placeholder(R.drawable.im_btn_add)
                    .dontAnimate()
                    .centerCrop().bitmapTransform(RoundedCornersTransformation(this, 30, 0, RoundedCornersTransformation.CornerType.ALL)).into(iV_zfb_image)
        }
    }

    /**
     * Fetches a signed auth string from the server, then hands it to the Alipay SDK.
     */
    private fun getAlipayAuty() {

        progressDialog?.show()

        LogicEngine.getInstance().redPackageConroller.getAlipayAuty(object : XCallback<AlipayAuthInfo, ErrorResult> {
            override fun onSuccess(result: AlipayAuthInfo?) {
                progressDialog?.dismiss()
                // The SDK expects the signed parameters followed by the sign parameter, joined as
                // signStr + "&sign=" + sign.
                val authInfo = result?.signStr + "&sign=" + result?.sign
                // AuthTask.authV2 blocks while Alipay authorization runs, so it is called on a
                // background thread and its result map is passed back through uiThread.
                async {

                    val alipay = AuthTask(this@MyRedPackageActivity)
                    val authResult = alipay.authV2(authInfo, true)
                    uiThread { onAuthorizationCallback(authResult) }


                }

            }

            override fun onFail(error: ErrorResult?) {
                progressDialog?.dismiss()
                showToast(error?.message)
            }

        })

    }


    /**
     * Success needs both resultStatus "9000" and resultCode "200"; for example "9000" with code
     * "202" falls through to the else branch. There, "6001" means the user cancelled, "6002" a
     * network error and "4000" no Alipay installed, and any other status shows the generic failure
     * text. Every failure branch dismisses the dialog.
     */
    internal fun onAuthorizationCallback(map: Map<String, String>) {
        val authResult = AuthResult(map, true)
        if (TextUtils.equals(authResult.resultStatus, "9000")
                && TextUtils.equals(authResult.resultCode, "200")) {
            //成功  保存支付宝账号的openId alipayOpenId
            if (CorRpTool.mAgent != null) {
                // The open id is kept on the agent before the server bind, so it is set even if
                // that bind later fails.
                CorRpTool.mAgent?.alipayId=authResult.alipayOpenId
            }
            bindAlipayToServer(authResult)
        } else {
            if (TextUtils.equals(authResult.resultStatus, "6001")) {
                progressDialog?.dismiss()
                Toast.makeText(this@MyRedPackageActivity, "用户取消授权", Toast.LENGTH_SHORT).show()

            } else if (TextUtils.equals(authResult.resultStatus, "6002")) {
                progressDialog?.dismiss()
                Toast.makeText(this@MyRedPackageActivity, "网络连接出错", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.equals(authResult.resultStatus, "4000")) {
                 Toast.makeText(this@MyRedPackageActivity, "未安装支付宝", Toast.LENGTH_SHORT).show()
                progressDialog?.dismiss()
            } else {
                Toast.makeText(this@MyRedPackageActivity, getString(R.string.im_auth_failed), Toast.LENGTH_SHORT).show()
                progressDialog?.dismiss()
            }
        }


    }


    /**
     * Sends the Alipay auth code and the agent's app key to the server. On success the dialog is
     * left showing; the following getUserInfo dismisses it when it completes.
     */
    private fun bindAlipayToServer(authResult: AuthResult) {
        progressDialog?.show()
        val entity = MxmBindAlipayEntity()
        entity.apAuthCode = authResult.authCode
        entity.appKey = CorRpTool.mAgent?.corAppKey
        LogicEngine.getInstance().redPackageConroller.getBindAlipay(entity, object : XCallback<Any, ErrorResult> {
            override fun onSuccess(result: Any?) {
                getUserInfo()              //调用查看个人的支付宝信息
                // Set right after getUserInfo has started its request, so it is already true
                // before the refreshed info arrives.
                Constants.isAuthCode = true

            }

            override fun onFail(error: ErrorResult?) {
                progressDialog?.dismiss()
                showToast(error?.message)
            }

        })


    }


    /**
     * Neither touch-outside nor back can cancel the dialog, so it stays until a callback dismisses
     * it.
     */
    private fun initDialog() {
        progressDialog = ProgressDialog.createDialog(this, null, false)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
    }


    /**
     * Both fragments get the user id from LogicEngine, not the userID field.
     */
    private fun initRecycle() {
        val list = arrayListOf<Fragment>()
        list.add(HbGetListFragment.newInstance(LogicEngine.getInstance().corUserId, firstRececleYear))
        list.add(HbSendListFragment.newInstance(LogicEngine.getInstance().corUserId, firstSendYear))
        val fragmentPagerAdapter = HbFragmentPagerAdapter(supportFragmentManager, list)
        findViewById<MyViewPager>(R.id.viewpager).adapter = fragmentPagerAdapter
        findViewById<TabLayout>(R.id.ly_tablayout).setupWithViewPager(findViewById<MyViewPager>(R.id.viewpager))
        findViewById<TabLayout>(R.id.ly_tablayout).tabMode = TabLayout.MODE_FIXED

        findViewById<ImageView>(R.id.iv_alipay_head).isFocusable=false
        // Posting delays the indicator change until the TabLayout has processed its tabs, so the
        // tab strip already has its children.
        findViewById<TabLayout>(R.id.ly_tablayout)?.post {
            setIndicator(findViewById<TabLayout>(R.id.ly_tablayout), 55, 55)
        }


    }


    /**
     * Dismissing a showing dialog here keeps it from outliving the activity window.
     */
    override fun onDestroy() {
        super.onDestroy()


        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }

    }


    /**
     * Reaches the private mTabStrip of the support TabLayout by reflection. If the field is absent
     * or unreadable the exception is printed and mTabStrip stays null, so nothing changes.
     */
    private fun setIndicator(tabs: TabLayout?, leftDip: Int, rightDip: Int) {
        var field: Field? = null
        var mTabStrip: LinearLayout? = null
        try {

            // getDeclaredField only searches the exact runtime class, so a TabLayout subclass
            // would not find the field.
            field = tabs?.javaClass?.getDeclaredField("mTabStrip")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        field?.isAccessible = true
        try {
            mTabStrip = field?.get(tabs) as LinearLayout?
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // The dips are converted with the system display metrics; for example 55 dip at density
        // 2.0 becomes 110 px per side.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip.toFloat(), Resources.getSystem().getDisplayMetrics()).toInt()

        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip.toFloat(), Resources.getSystem().getDisplayMetrics()).toInt()

        if (mTabStrip != null) {
            for (i in 0 until mTabStrip.childCount) {
                val child = mTabStrip.getChildAt(i)
                child.setPadding(0, 0, 0, 0)
                // Zero width with weight 1 makes every tab take an equal share of the strip after
                // the left and right margins.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

                params.leftMargin = left
                params.rightMargin = right
                child.layoutParams = params
                child.invalidate()
            }
        }
    }

    /**
     * Shows a menu with a single unbind entry, so index 0 is the only choice that acts.
     */
    private fun showDialogView() {
        val menuDialog = MenuDialog.Builder(this@MyRedPackageActivity)
        menuDialog.setMenus(arrayOf(getString(R.string.im_unbind)))
        menuDialog.setOnClickListener(DialogInterface.OnClickListener { dialog, which ->
            if (which == 0) {
                unBindAlipay()
            }

        })
        menuDialog.show()
    }


    /**
     * 解绑支付宝
     */
    private fun unBindAlipay() {
        progressDialog?.show()
        LogicEngine.getInstance().redPackageConroller.getUnBindAlipay(object : XCallback<Any, ErrorResult> {
            override fun onSuccess(result: Any?) {
                progressDialog?.dismiss()
                Constants.isAuthCode = false
                getUserInfo()
            }

            override fun onFail(error: ErrorResult?) {
                progressDialog?.dismiss()
                showToast(error?.message)
            }

        })

    }


}
