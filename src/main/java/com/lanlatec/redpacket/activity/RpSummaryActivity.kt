/*
 * Shows a red packet summary screen. init ties a ViewPager, backed by HbFragmentPagerAdapter, to
 * the tab layout. initAction then fills a fixed list of years and sets up a year picker that opens
 * from the title bar's right image. Picking a row only toasts the chosen year.
 */
package com.lanlatec.redpacket.activity

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View

import com.bigkoo.pickerview.OptionsPickerView
import com.lanlatec.im.R
import com.lanlatec.redpacket.CorRpTool
import com.lanlatec.redpacket.util.HbFragmentPagerAdapter

import cor.com.module.ui.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_show_all_packets_list.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RpSummaryActivity : BaseActivity() {
    companion object {
        fun startMe(context: Context) {
            context.startActivity<RpSummaryActivity>()
        }
    }
    /**
     * This is read when the activity object is built, before init. The !! throws a
     * NullPointerException if CorRpTool.mAgent has not been set.
     */
    private val userID: String = CorRpTool.mAgent!!.corUserId
    /**
     * Holds the picker rows. initAction appends to this list, so calling it a second time would
     * list each year twice.
     */
    private val yearList = ArrayList<String>()
    override fun initContentView() {
        setContentView(R.layout.activity_show_all_packets_list)
    }
    override fun init() {
        val mFragments = ArrayList<Fragment>()
        // Fragment 适配器
        val mFragmentAdapter = HbFragmentPagerAdapter(supportFragmentManager, mFragments)
        viewpager.adapter = mFragmentAdapter
        //将 viewpager 绑定到 table 中去
        ly_tablayout.setupWithViewPager(viewpager)
        ly_tablayout.tabMode = TabLayout.MODE_FIXED
        initAction()
    }
    private fun initAction(){
        yearList.add("2016")
        yearList.add("2017")
        yearList.add("2018")
        yearList.add("2019")
        val pvCustomTime = OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // options1 is the row index within yearList as passed to setPicker, so picking the
                // second row toasts 2017.
                toast(yearList[options1])
            }
        }).setOutSideCancelable(true)
            .build()
        pvCustomTime.setPicker(yearList)
        title_bar_show_all_packege.setOnRightImageClick(View.OnClickListener {
            pvCustomTime.show()
        })
    }
}
