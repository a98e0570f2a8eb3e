/*
 * Shows the notice messages of one light app, chosen by the funKey extra, as a list drawn in
 * reverse order. On init it reads stored messages through IMEngine. When none are stored, or fewer
 * than the unread count passed in, it fetches history from the server, saves each message as read,
 * and rereads the store before binding. initDataBindView builds the adapter, points the title
 * bar's settings action at the last stored message, and marks the session read. A NewLightMsgEvent
 * reloads the list, and onDestroy unregisters from EventBus.
 */
package com.lanlatec.im.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cor.router.CorRouter
import com.cor.router.RouterCallback
import com.cor.router.uri.CorUri
import com.selvono.xsimple.HtmlTagHandler
import com.solsavan.ConfigUtil
import com.solsavan.Constants
import com.solsavan.entity.GetHisMsgParamNew
import com.solsavan.entity.GetMsgsEntity
import com.solsavan.entity.HisResult
import com.lanlatec.im.R
import com.lanlatec.im.db.DbManager
import com.lanlatec.im.db.datatable.LightAppMessage
import com.lanlatec.im.engine.IMEngine
import com.lanlatec.im.event.NewLightMsgEvent
import com.lanlatec.im.utils.DateUtil

import cor.com.module.ui.activity.BaseActivity
import cor.com.module.util.SharedPrefsHelper
import cor.com.module.views.TitleBar
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder

import java.net.URLDecoder
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LightMessageActivity : BaseActivity(){

    /**
     * Resolved on first use, so the context is read only when init first touches the engine.
     */
    val mIMEngine: IMEngine? by lazy { IMEngine.getInstance(context) }
    var funKey: String? = null
    private var lightAppMessage: LightAppMessage? = null
    private var mUnreadCont : Int? = null
    private var mAdapter: LightAppMessageAdapter? = null
    var mData: List<LightAppMessage>? = ArrayList<LightAppMessage>()
    /**
     * These key fields are instance properties whose values match the literal keys written by
     * startMe; changing one side alone breaks the extra lookups.
     */
    @JvmField
    var FUN_KEY: String? = "funKey"
    var FUN_TITLE: String? = "title"
    var UNREAD_COUNT: String? = "unreadCont"

    override fun init() {
        // Set while a light app's notices are open (new ones arrive read and reload the list).
        Constants.isBackground = true
        EventBus.getDefault().register(this)
        val title = intent.getStringExtra(FUN_TITLE)
        funKey = intent.getStringExtra(FUN_KEY)
        // Defaults to 0 when no count was passed, so the top-up fetch below is skipped.
        mUnreadCont = intent.getIntExtra(UNREAD_COUNT,0)
        findViewById<TitleBar>(R.id.title_bar).setTitle(title)
        findViewById<TitleBar>(R.id.title_bar).setRightActionDrawable(R.drawable.ic_light_setting)
        mData = mIMEngine?.getAllLightMessage(funKey)
        // A null store triggers a server fetch of 20 messages, and binding then happens in its
        // callback rather than here.
        if (mData == null){
            getLightAppMessageHis()
            return
        }

        // Only the shortfall is requested: 25 unread with 10 stored asks for a page of 15.
        if (mUnreadCont!! > mData!!.size){
            getLightAppMessageHis(mUnreadCont!!-mData!!.size)
            return
        }

        initDataBindView()
    }

    companion object {
        @JvmStatic
        fun startMe(mContext: Context, title: String, funKey: String, unreadCont: Int){
            val intent = Intent(mContext, LightMessageActivity::class.java)
            intent.putExtra("funKey", funKey)
            intent.putExtra("title", title)
            intent.putExtra("unreadCont",unreadCont)
            mContext.startActivity(intent)
        }
    }

    @SuppressLint("InflateParams")
    private fun initMessage() {
        // Inflated without a parent, hence the lint suppression; the adapter shows it when mData
        // is empty.
        val layout = LayoutInflater.from(context).inflate(R.layout.im_layout_list_empty_holder, null) as RelativeLayout
        mAdapter = LightAppMessageAdapter(R.layout.activity_light_app_item, mData)
        mAdapter?.setEmptyView(layout)
        // Position indexes mData directly, and funkey, funcName and url are asserted non-null on
        // the clicked message.
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startWeb(mData?.get(position)?.funkey!!,
                    mData?.get(position)?.funcName!!,
                    mData?.get(position)?.url!!)
        })
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_messages).layoutManager = layoutManager
        // With reverseLayout, element 0 of mData is drawn at the bottom of the list.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        findViewById<RecyclerView>(R.id.rv_messages).adapter = mAdapter
    }


    private fun startWeb(key: String, name: String, url: String) {
        // This key opens another installed app by its package name instead of going through the
        // router.
        if (key == "RUNPU"){
            val intent = packageManager.getLaunchIntentForPackage("com.alibaba.android.rimet")
            startActivity(intent)
        } else {
            // Every other key goes to the router's startApp method with key, name and url as
            // parameters; the callback only logs.
            val uri = CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp", CorUri.Param("key", key), CorUri.Param("name", name), CorUri.Param("url", url));
            CorRouter.getCorRouter().getmClient().invoke(this@LightMessageActivity, uri, RouterCallback { _ -> Log.d("startApp", "yes") });
        }

    }

    override fun initContentView() {
        setContentView(R.layout.activity_light_app_message)
    }

    /**
     * Default page size, used when nothing is stored yet.
     */
    private fun getLightAppMessageHis(){
        getLightAppMessageHis(20)
    }
    private fun getLightAppMessageHis(needCount: Int) {
        val messageHis = GetHisMsgParamNew()
        //轻应用消息
        messageHis.type = "funcNotice"
        // Always page 1, sized to needCount and scoped to this light app through sessionId.
        messageHis.pageNo = "1"
        messageHis.pageSize = needCount .toString()
        messageHis.sessionId = funKey
        val imController = mIMEngine?.imController
        // Without an engine or controller, no request is made and the list is never bound.
        if (imController != null){
            imController.getHisMsg(messageHis, object : Callback<HisResult> {
                override fun onResponse(call: Call<HisResult>?, response: Response<HisResult>?) {
                    if (response!!.isSuccessful){
                        val body = response.body()
                        if (body != null){
                            val data = body.data
                            // Messages are saved first and then read back through the engine, so
                            // the list shows stored rows rather than the raw response.
                            saveTranLightMsgs(data?.msgs!!)
                            mData = mIMEngine?.getAllLightMessage(funKey)
                            // An empty store after a successful fetch leaves the screen unbound,
                            // with no adapter, settings action or markRead.
                            if (mData == null || mData!!.isEmpty()){
                                return
                            }
                            initDataBindView()
                        }
                    } else {
                        // An HTTP error, like a network failure, still binds whatever mData holds:
                        // null shows the empty view, and a short stored list is shown as is.
                        initDataBindView()
                    }
                }
                override fun onFailure(call: Call<HisResult>?, t: Throwable?) {
                    initDataBindView()
                }
            })
        }
    }

    fun initDataBindView() {
        // The settings target is the last element of mData; when the list is empty it is null and
        // the detail screen receives null arguments.
        lightAppMessage = if (mData != null && mData!!.isNotEmpty()) mData!![mData!!.size - 1] else null
        findViewById<TitleBar>(R.id.title_bar).setOnRightImageClick {
            LightAppMsgDetailActivity.startMe(context,
                    lightAppMessage?.funcName,
                    lightAppMessage?.funcIcon,
                    lightAppMessage?.funkey,
                    lightAppMessage?.url
            )
        }
        // Builds a new adapter on each call, replacing any earlier one on the RecyclerView.
        initMessage()
        //批量
        mIMEngine?.markRead("funcNotice", funKey, true, null)
    }

    private fun saveTranLightMsgs(msgs: List<GetMsgsEntity>){
        if (msgs.isEmpty()){
            return
        }
        for (msg in msgs) {
            saveTranLightMsg(msg)
        }
    }

    private fun saveTranLightMsg(msg: GetMsgsEntity){
        val msgBean = LightAppMessage()
        msgBean.funkey = msg.msgContent.funcKey
        msgBean.funcIcon = msg.msgContent.funcIcon
        msgBean.msgContent = msg.msgContent.msgContent
        // The URL arrives encoded and is decoded with the platform default charset before storing.
        msgBean.url = URLDecoder.decode(msg.msgContent.url)
        msgBean.msgIcon = msg.msgContent.msgIcon
        msgBean.msgTitle = msg.msgContent.msgTitle
        msgBean.funcName = msg.msgContent.funcName
        // sendTime is a string parsed as a long; a non-numeric value throws and stops the save
        // loop for the remaining messages.
        msgBean.receivedTimer = java.lang.Long.parseLong(msg.param.sendTime)
        msgBean.type = msg.msgContent.type
        msgBean.currUserId = IMEngine.getInstance(this).myId
        msgBean.msgType = msg.msgContent.msgType
        // Saved as already read, matching the markRead call made when the list is bound.
        msgBean.setIsRead(true)
        DbManager.getInstance(this).addOrUpdateFunMsgToChat(msgBean)
    }

    /**
     * Binds one LightAppMessage to a row with its time, title, type, icon and HTML content. The
     * content switches to an image view when the HTML holds an http image.
     */
    class LightAppMessageAdapter(layoutResId: Int, data: List<LightAppMessage>?) : BaseQuickAdapter<LightAppMessage, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder?, item: LightAppMessage?) {
            val formatDate = DateUtil.getFormatDate(Date(item!!.receivedTimer))
            var img = helper?.getView<ImageView>(R.id.img_light_icon)
            val tv_content = helper?.getView<TextView>(R.id.tv_content)
            val img_content = helper?.getView<ImageView>(R.id.img_content)
            //获取感叹号
            val tv_un_read = helper?.getView<TextView>(R.id.tv_un_read)

            // The first time a funkey is bound, the current time in millis is stored under that
            // key as a string; later binds leave it unchanged.
            if("" == SharedPrefsHelper.get(item.funkey,"")){
               SharedPrefsHelper.put(item.funkey,System.currentTimeMillis().toString())
            }

            // msgIcon takes precedence, and funcIcon is used when msgIcon is empty; either one is
            // appended to the ConfigUtil.getMxmHost() prefix.
            val url = if (item.msgIcon.isEmpty()) item.funcIcon else item.msgIcon
            // Html.fromHtml calls this for each img tag. For http sources it loads the image into
            // img_content and hides the text, and it returns null so no inline drawable is drawn.
            val imgGetter = Html.ImageGetter { source ->
                if (source.isNotEmpty() && source.startsWith("http")) {
                    Glide.with(this@LightAppMessageAdapter.mContext).load(source).asBitmap().fitCenter().into(img_content)
                    if (img_content != null) {
                        img_content.visibility = View.VISIBLE
                    }
                    if (tv_content != null) {
                        tv_content.visibility = View.GONE
                    }

                }

                null
            }

            // Hidden at the start of each bind because rows are recycled; the image getter shows
            // it again only for an http image.
            img_content?.visibility = View.GONE

            Glide.with(this@LightAppMessageAdapter.mContext).load(ConfigUtil.getMxmHost() + url)
                    .asBitmap()
                    .fitCenter()
                    .into(img);
            helper?.setText(R.id.tv_receive_time, formatDate)?.setText(R.id.tv_title, item?.msgTitle)
            helper?.setText(R.id.tv_msg_type, item?.msgType)

            // HtmlTagHandler receives the text view's current colors.
            tv_content?.text = Html.fromHtml(item?.msgContent,imgGetter,HtmlTagHandler(this@LightAppMessageAdapter.mContext,tv_content?.textColors))
            tv_un_read?.setOnClickListener { }
        }
    }

    /**
     * Runs on the main thread. It rereads the store and rebuilds the adapter, but does not call
     * markRead or refresh the settings target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivedFunMessage(e: NewLightMsgEvent) {
        mData = mIMEngine?.getAllLightMessage(funKey)
        initMessage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes both steps taken in init.
        Constants.isBackground = false
        EventBus.getDefault().unregister(this)
    }
}
