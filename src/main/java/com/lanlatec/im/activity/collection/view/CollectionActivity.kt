/*
 * Shows the user's saved favourites in a paged, searchable list, fed by CollectionPresenter
 * through the ICollectionVIew callbacks (onRefresh, loadMore, loadMoreFail, showDialog and the
 * others). mCollectionList is the list handed to the adapter, so every change to it is followed by
 * an adapter notify call. In send mode, tapping a row offers to send it to the one chat target
 * taken from the intent; otherwise the row is opened according to its item type. The activity
 * registers itself with NetFileTransferControl in initContentView and unregisters in onDestroy,
 * and in between handleMessage turns transfer messages into row progress updates.
 */
package com.lanlatec.im.activity.collection.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.cor.router.CorRouter
import com.cor.router.RouterCallback
import com.cor.router.uri.CorUri
import com.selvono.xsimple.MenuDialog
import com.google.gson.Gson
import com.solsavan.entity.FileSubPackage
import com.solsavan.entity.MemEntity
import com.solsavan.networkutil.process.NetFileTransferControl
import com.lanlatec.im.R
import com.lanlatec.im.activity.collection.adapter.CollectionAdapter
import com.lanlatec.im.activity.collection.model.Collection
import com.lanlatec.im.activity.collection.presenter.CollectionPresenter
import com.lanlatec.im.utils.FilePathUtils
import cor.com.module.ui.activity.BaseActivity
import cor.com.module.views.PromptDialog
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder
import java.io.File
import kotlinx.android.synthetic.main.activity_collection.*
import org.jetbrains.anko.toast

class CollectionActivity : BaseActivity(), ICollectionVIew, Handler.Callback {

    /**
     * Created in initRecycleView; it is null before that, so callers use safe calls.
     */
    private var mCollectionAdapter: CollectionAdapter? = null
    var TYPE_LOOK = "type_look" //查看收藏类型
    val TYPE_SEND = "type_send" //发送收藏类型
    /**
     * Set true when the presenter reports more pages (isEnd false) and false at the end; the
     * load-more listener only asks for another page while it is true.
     */
    private var isFinish = false

    private val mCollectionPresenter = CollectionPresenter(this, this)
    private var mCollectionList : ArrayList<Collection> = ArrayList()

    /**
     * Only an exact match with TYPE_SEND switches row taps to the send dialog; any other value,
     * including an unknown extra, takes the viewing path.
     */
    private var mFunType : String = TYPE_LOOK //功能类型 默认TYPE_LOOK
    private var mUserId : String = "" //聊天id
    private var mUserName : String = ""//聊天名称
    /**
     * Must hold an integer string, because it is parsed with toInt() when the send dialog and the
     * MemEntity are built.
     */
    private var mChatType : String = "0" //聊天类型
    /**
     * Timestamp in milliseconds used to redraw file progress at most once every 500 ms.
     */
    var long: Long = 0 //上次刷新下载进度的时间

    override fun finishActivity() {
        finish()
    }

    override fun loadNoDataDialog() {
        if (mCollectionList.size==0) {
            no_data.visibility = View.VISIBLE
        } else {
            no_data.visibility = View.GONE
        }
    }

    /**
     * If isEnd is true, the adapter's load-more footer is ended and isFinish is cleared. Otherwise
     * load-more stays enabled and the current load is completed. A non-empty page is then appended
     * and the whole list is redrawn.
     */
    override fun loadMore(list: List<Collection>, isEnd: Boolean, isAdd: Boolean) {
        if (isEnd) {
            isFinish = false
            mCollectionAdapter?.loadMoreEnd(true)
        } else {
            isFinish = true
            mCollectionAdapter?.setEnableLoadMore(true)
            mCollectionAdapter?.loadMoreComplete()
        }

        if (list.isNotEmpty()) {
            mCollectionAdapter?.addData(list)
        }
        mCollectionAdapter?.notifyDataSetChanged()

    }

    override fun loadMoreFail() {
        mCollectionAdapter?.loadMoreFail()
    }

    override fun initContentView() {
        setContentView(R.layout.activity_collection)
        // Each extra overrides its default only when present and non-empty. The router's route
        // hands the function type on under its key type_look.
        val funType = intent.getStringExtra("funType") ?: intent.getStringExtra("type_look")
        if (!TextUtils.isEmpty(funType)) {
            mFunType = funType
        }
        // userId, userName and chatType each keep their defaults unless the extra is present and
        // non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("userId"))) {
            mUserId = intent.getStringExtra("userId")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("userName"))) {
            mUserName = intent.getStringExtra("userName")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("chatType"))) {
            mChatType = intent.getStringExtra("chatType")
        }
        // The key "CollectionActivity" must match the one passed to unregistEventDot in onDestroy,
        // or this callback stays registered.
        NetFileTransferControl.getFileTransferControl().registEventDot("CollectionActivity", this)
    }
    override fun onDestroy() {
        super.onDestroy()
        NetFileTransferControl.getFileTransferControl().unregistEventDot("CollectionActivity")
    }
    override fun init() {
        initRecycleView()
        initSearchView()

    }

    /**
     * recycleView初始化
     */
    private fun initRecycleView() {
        // The adapter is given mCollectionList itself, which clickAlertView and onRefresh change
        // directly before notifying.
        mCollectionAdapter = CollectionAdapter(this, mCollectionList)
        rv_collection_list.adapter = mCollectionAdapter
        rv_collection_list.layoutManager = LinearLayoutManager(this)

        //子控件点击，传入被点击控件的id
        mCollectionAdapter?.setOnItemChildClickListener (object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // Passes the id of the tapped child view so that onItemClick can tell a tap on the
                // sender avatar from other taps.
                onItemClick(view!!.id, i)
            }

        })

        mCollectionAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // A whole-row tap passes 0 as the id, which never equals img_sender_head, so it
                // always takes the open or send path.
                onItemClick(0, i)
            }
        })

        mCollectionAdapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int): Boolean {
                onItemLongClick(i)
                // Returning true consumes the long press, so it does not also count as a normal
                // tap.
                return true
            }
        })

        // Loads the first page with an empty keyword. searchFilter calls the same method with
        // false as the second argument instead of true.
        mCollectionPresenter.getCollectionList("", true)
        mCollectionAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (isFinish) {
                    mCollectionPresenter.getCollectionList("", true)
                } else {
                    mCollectionAdapter?.loadMoreEnd(true)
                }
            }

        }, rv_collection_list)
        // Turns load-more off when the first page does not fill the screen.
        mCollectionAdapter?.disableLoadMoreIfNotFullPage()
    }

    /**
     * 初始化搜索框
     */
    private fun initSearchView() {
        search_bar_im_collection.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box removes the keyword highlight; every change, empty or not, then
                // triggers a new fetch through searchFilter.
                if (s.toString().isEmpty()) { //当输入内容为空时，清除高亮关键字
                    mCollectionAdapter?.setKeyWord("")
                }
                searchFilter(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }
        })
    }


    /**
     * 当选项条目长按时
     */
    private fun onItemLongClick(itemPosition: Int) {
        longClickDialog(itemPosition)
    }

    /**
     * 收藏item长按dialog展示
     */
    private fun longClickDialog(itemPosition: Int) {
        val builder = MenuDialog.Builder(context)
        val collection = mCollectionList.get(itemPosition)
        // Audio rows get a one-entry menu, so index 0 means delete there. In the two-entry menu
        // below, 0 means forward and 1 means delete.
        if (collection.itemType == Collection.TYPE_COLLECTION_AUDIO) {
            //语音只能删除，不能转发
            builder.setMenus(arrayOf(getString(R.string.im_delete)))
            builder.setOnClickListener(DialogInterface.OnClickListener { dialog, which ->
                if (which == 0) {
                    clickAlertView(itemPosition, 1)
                }
            })
            builder.show()
        } else {
            builder.setMenus(arrayOf(getString(R.string.im_transpond), getString(R.string.im_delete)))
            builder.setOnClickListener(DialogInterface.OnClickListener { dialog, which ->
                if (which == 0) {
                    //转发
                    clickAlertView(itemPosition, 0)
                } else if (which == 1) {
                    //删除
                    clickAlertView(itemPosition, 1)
                }
            })
            builder.show()
        }
    }

    /**
     * 提示弹出框
     */
    override fun showDialog(message: String) {
        // The prompt can be dismissed by its button, by the back key or by touching outside it.
        val builder = PromptDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.business_got_it), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        builder.setCanceledOnTouchOutside(true)
        builder.setCancelable(true)
        builder.create().show()
    }

    /**
     * alertView点击
     */
    private fun clickAlertView(itemPosition: Int, alertViewPosition: Int) {
        // alertViewPosition 0 forwards the item and 1 deletes it; any other value does nothing.
        when (alertViewPosition) {

            0 -> { //转发
                mCollectionPresenter.onTransmitMessage(mCollectionList.get(itemPosition))
            }
            1 -> { //删除
                mCollectionPresenter.deleteListItem(mCollectionList.get(itemPosition))
                // The row is removed locally straight after the presenter call, without waiting
                // for a result, and the empty view is then updated for the shorter list.
                mCollectionList.removeAt(itemPosition)
                if (mCollectionList.isEmpty()) {
                    no_data.visibility = View.VISIBLE
                } else {
                    no_data.visibility = View.GONE
                }
                mCollectionAdapter?.notifyItemRemoved(itemPosition)
            }
            else -> {
            }
        }
    }

    /**
     * recycleView条目点击
     */
    private fun onItemClick(i: Int, position: Int) {
        val collection = mCollectionList.get(position)
        if (R.id.img_sender_head == i) {
            // The sender is serialised with Gson into the query of the router URI. A callback
            // result with code 1 is shown to the user as a toast.
            val enterJsonObj1 = "CorComponentCenter://method/startEmpInfoActivity?memEntity=" + Gson().toJson(collection.sender)
            CorRouter.getCorRouter().getmClient().invoke(context, CorUri(enterJsonObj1), object : RouterCallback {
                override fun callback(result: RouterCallback.Result) {
                    if (1==result.code) {
                        showToast(result.msg)
                    }
                }
            })
        } else {
            //转发弹窗
            if (mFunType == TYPE_SEND) {
                // Audio favourites cannot be sent, so the method returns after the toast.
                if (Collection.TYPE_COLLECTION_AUDIO == collection.itemType) {
                    //语音消息不支持转发，给出提示
                    showToast(R.string.im_audio_can_not_transpond)
                    return
                }
                val builder = CustomCollectionDialog.Builder(this)
                builder.setTargetName(mUserName).setTargetId(mUserId).setChatType(mChatType.toInt()).setCollection(collection)
                        .setPositiveBtnListener(DialogInterface.OnClickListener { dialog, which ->
                            //确认发送
                            val memEntity = MemEntity(mUserId, mUserName, mChatType.toInt())
                            val selectList = ArrayList<MemEntity>()
                            selectList.add(memEntity)
                            mCollectionPresenter.sendFavourites(collection, selectList)
                        })
                builder.build().show()
            } else { //正常查看流程
                // File, audio and video rows all go to clickFile. An item type not listed here
                // does nothing when tapped.
                if (collection.itemType == Collection.TYPE_COLLECTION_FILE||
                        collection.itemType==Collection.TYPE_COLLECTION_AUDIO||
                        collection.itemType==Collection.TYPE_COLLECTION_VIDEO) {
                    mCollectionPresenter.clickFile(collection)
                } else if (collection.itemType == Collection.TYPE_COLLECTION_TEXT) { //文字
                    mCollectionPresenter.clickText(collection)
                } else if (collection.itemType == Collection.TYPE_COLLECTION_LOCATION) { //位置
                    mCollectionPresenter.clickLoction(collection)
                } else if (collection.itemType == Collection.TYPE_COLLECTION_LINK) { //链接
                    mCollectionPresenter.clickLink(collection)
                } else if (collection.itemType == Collection.TYPE_COLLECTION_IMAGE) {
                    mCollectionPresenter.clickImage(collection)
                }
            }

        }
    }

    override fun onRefresh(dataList: ArrayList<Collection>) {
        // An empty result leaves the current rows in place. After searchFilter has cleared the
        // list, though, an empty result leaves it empty, and loadNoDataDialog then shows no_data.
        if (dataList.size > 0) {
            mCollectionList.clear()
            mCollectionList.addAll(dataList)
            mCollectionAdapter?.notifyDataSetChanged()
        }
        loadNoDataDialog()

    }

    override fun showProgressDialog() {
        ly_loading.show()
    }

    override fun dismissProgressDialog() {
        ly_loading.hide()
    }

    override fun startWebActivity(intent: Intent) {
        startActivity(intent)
    }


    /**
     * 搜索匹配
     */
    private fun searchFilter(key : String) {
        // Both branches clear the rows and redraw before fetching, so results from the previous
        // keyword do not stay on screen while the new request runs.
        if (TextUtils.isEmpty(key)) {
            mCollectionList.clear()
            mCollectionAdapter?.notifyDataSetChanged()
            mCollectionPresenter.getCollectionList("", false)
        } else {
            mCollectionList.clear()
            mCollectionAdapter?.notifyDataSetChanged()
            mCollectionPresenter.getCollectionList(key, false)
            mCollectionAdapter?.setKeyWord(key)
        }

    }

    override fun showToast(message: String) {
        toast(message)
    }

    /**
     * msg.what carries the transfer state and msg.obj must be a FileSubPackage, because it is cast
     * without a check. A null message is simply consumed.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg == null) {
            return true
        }
        notifyItemChanged(msg.obj as FileSubPackage, msg.what)
        return true
    }

    private fun notifyItemChanged(fileSubPackage: FileSubPackage, state: Int) {
        val data = mCollectionAdapter!!.data
        if (data.isNotEmpty()) {
            val size = data.size

            for (i in 0 until size) {
                val collection = data[i]
                val collectContent = collection.collectContent
                // A row matches only when its sha is non-empty and equal to the package's sha and
                // its favoritesId, converted to a Long, equals fileSubPackageId. The loop does not
                // stop, so every matching row is updated.
                if (collectContent != null && !TextUtils.isEmpty(collectContent.sha) && fileSubPackage.sha == collectContent.sha && fileSubPackage.fileSubPackageId == collection.favoritesId.toLong()) {
                    when(state) {
                        0 -> {
                            collection.state = "2"
                            // For example, pos 250 and end 1000 give 250 * 100 / 1000 = 25, which
                            // is stored as "25".
                            collection.progress = "" + (fileSubPackage.pos * 100 / fileSubPackage.end).toInt()
                            // Only file rows are redrawn while in progress, and only when more
                            // than 500 ms have passed. With updates at 0, 200 and 600 ms, the
                            // update at 200 is skipped and the one at 600 is drawn. Other item
                            // types keep their new state without a redraw.
                            if ((collection.itemType == Collection.TYPE_COLLECTION_FILE) && System.currentTimeMillis() - long > 500) {
                                mCollectionAdapter!!.notifyItemChanged(i)
                                long = System.currentTimeMillis()
                            }
                        }
                        1 -> {
                            // Completed: state "1" with progress 100, then the downloaded file at
                            // localPath is opened.
                            collection.state = "1"
                            collection.progress = 100.toString()
                            mCollectionAdapter!!.notifyItemChanged(i)
                            FilePathUtils.openFile(this, File(fileSubPackage.localPath))
                        }
                        2 -> {
                            // Any other outcome handled here resets the row to state "0" with zero
                            // progress.
                            collection.state = "0"
                            collection.progress = "0"
                            mCollectionAdapter!!.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

}
