/*
 * Lists the logged-in user's roles, checks the row whose roleId was passed in, and lets the user
 * tap a different row before confirming. init reads the starting roleId from the intent and the
 * roles from LogicEngine, then initAdapter wires the adapter, dividers, layout manager and click
 * handler. Each tap updates both the adapter's marker and the activity's roleId. Confirming sends
 * that roleId through setUserRole; on a successful response the engine's role is updated, the
 * screen closes and a RefreshCommonFragment event is posted. startMe supplies the "roleId" extra
 * that init expects.
 */
package cor.com.moduleWorking

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox

import com.selvono.access.util.Util
import com.solsavan.controller.callback.ErrorResult
import com.solsavan.controller.callback.XCallback
import com.solsavan.database.table.RoleList
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.BaseResult
import com.solsavan.entity.MxmRoleListEntity
import com.solsavan.entity.RoleListResult

import cor.com.module.ui.activity.BaseActivity
import cor.com.module.util.ColorChangeUtil
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter
import cor.com.module.widget.recycleview.adapter.BaseViewHolder
import cor.com.module.widget.recycleview.decoration.HorizontalDividerItemDecoration
import cor.com.moduleWorking.eventbus.RefreshCommonFragment

import kotlinx.android.synthetic.main.activity_role_list.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import xsimple.amap.android_placesearch.util.ToastUtil

class RoleListActivity : BaseActivity() {

    //此处为roleList
    var roleListData: MutableList<RoleList>? = null

    var roleAdapter: RoleListAdapter? = null

    /**
     * Currently selected role: it starts from the intent extra, is replaced on every row tap, and
     * is what setUserRole sends.
     */
    var roleId: String = ""


    override fun init() {

        // Filled by startMe under the same "roleId" key.
        roleId = intent.getStringExtra("roleId")

        roleListData = LogicEngine.getInstance().user?.roles

        initAdapter()

        btn_confirm.setOnClickListener {

            // The engine's role is set only once the request succeeds.
            setUserRole()
        }

    }

    override fun initContentView() {
        setContentView(R.layout.activity_role_list)
    }


    /**
     * 查询角色列表
     */
    private fun getRoleList() {
        LogicEngine.getInstance().systemController.getRoleList(object : XCallback<RoleListResult, ErrorResult> {
            override fun onSuccess(result: RoleListResult?) {
                initAdapter()

            }

            override fun onFail(error: ErrorResult?) {
                ToastUtil.show(context, error?.message)
            }

        })
    }


    /**
     * 切换角色信息
     */
    private fun setUserRole() {
        var corUserId = LogicEngine.getInstance().corUserId
        // The local copy is captured by the callback, so the id stored on success is the one that
        // was sent, even if the user taps another row before the response arrives.
        var roleId = roleId
        var entity = MxmRoleListEntity(corUserId, roleId)

        LogicEngine.getInstance().getNoLoginMxmClient(this).setUserRole(entity).enqueue(object : Callback<BaseResult<Any>> {

            override fun onResponse(call: Call<BaseResult<Any>>, response: Response<BaseResult<Any>>) {
                // Only the HTTP status decides success here; on a non-2xx response nothing happens
                // and the screen stays open.
                if (response.isSuccessful) {
                    // This is set before the event is posted, so subscribers to
                    // RefreshCommonFragment read the new role.
                    LogicEngine.getInstance().roleId = roleId
                    finish()
                    EventBus.getDefault().post(RefreshCommonFragment())
                }
            }

            // Called for network or conversion errors; the screen stays open so the user can
            // retry.
            override fun onFailure(call: Call<BaseResult<Any>>, t: Throwable) {
                ToastUtil.show(context, t.message)
            }

        })
    }

    private fun initAdapter() {
        roleAdapter = RoleListAdapter(R.layout.activity_role_item, roleListData)
        rl_role_list.adapter = roleAdapter

        val dividerDecoration = HorizontalDividerItemDecoration
                .Builder(context)
                .colorResId(R.color.color_dcdcdc)
                .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                    override fun dividerLeftMargin(position: Int, parent: RecyclerView): Int {
                        // Position 0 is indented by the full screen width, which hides its
                        // divider. The row at parent.childCount - 1 gets no indent, so its divider
                        // is full width; for example, with 5 attached rows that is position 4.
                        // Every other row is indented by 62dp.
                        return if (position == 0) {
                            //第一个，左边距为整个屏幕宽度
                            Util.getDisplayMetrics().widthPixels
                        } else if (position == parent.childCount - 1) {
                            //最后一个，最右边都没空隙
                            0
                        } else {
                            Util.dip2px(context, 62.0f)
                        }
                    }

                    override fun dividerRightMargin(position: Int, parent: RecyclerView): Int {
                        return 0
                    }
                })
                .size(1)
                .showLastDivider()
                .build()

        rl_role_list.addItemDecoration(dividerDecoration)

        //下面进行数据的配置
        val layoutManager = LinearLayoutManager(this)
        rl_role_list.layoutManager = layoutManager
        // Together with reverseLayout, the roles are drawn in reverse adapter order.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        rl_role_list.adapter = roleAdapter

        // Pre-checks the row matching the role passed in through the intent.
        roleAdapter?.setClickPosition(roleId)

        roleAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item: RoleList? = roleAdapter?.data?.get(position)

                // The adapter only stores the id; notifyDataSetChanged rebinds every row so the
                // old check clears and the new one appears. Nothing is sent until confirm.
                roleAdapter?.setClickPosition(item?.roleId!!)
                roleAdapter?.notifyDataSetChanged()
                roleId = item?.roleId!!
            }

        })

    }

    /****************** inner class   ***************/
    class RoleListAdapter : BaseQuickAdapter<RoleList, BaseViewHolder> {

        private var roleId = ""

        constructor(layoutResId: Int, data: MutableList<RoleList>?) : super(layoutResId, data)

        fun setClickPosition(roleId: String) {
            this.roleId = roleId
        }

        override fun convert(helper: BaseViewHolder?, item: RoleList?) {
            helper?.setText(R.id.tv_role_name, item?.roleName)
            val cbRole = helper?.getView<CheckBox>(R.id.cb_item_role)

            // The checked state is recomputed on every bind, so recycled views never keep a stale
            // tick.
            cbRole?.isChecked = roleId == item?.roleId

            if (cbRole!!.isChecked) {
                ColorChangeUtil.changButtonColor(cbRole, ColorChangeUtil.getThemeColor())
            } else {
                ColorChangeUtil.changButtonColor(cbRole, Color.parseColor("#CCCCCC"))
            }
        }
    }

    companion object {
        fun startMe(context: Context, roleId: String) {
            val intent = Intent(context, RoleListActivity::class.java)
            intent.putExtra("roleId", roleId)
            // Allows starting from a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
