/*
 * Serves the given fragments to a pager, one page per list item. Page titles come from a two-entry
 * string table, read through the SDK's context.
 */
package com.lanlatec.redpacket.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.lanlatec.im.R

import cor.com.module.CoracleSdk

/**
 * The pages of my red packets: received first, then sent, titled so.
 */
class HbFragmentPagerAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    private val titles = intArrayOf(R.string.im_red_packet_received_tab, R.string.im_red_packet_sent_tab)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getCount follows the list but titles has two entries, so a title is found only for positions
     * 0 and 1.
     */
    override fun getPageTitle(position: Int): CharSequence =
            CoracleSdk.getSelvonoSdk().context.getString(titles[position])
}
