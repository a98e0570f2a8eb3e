/*
 * Supplies a view pager with a fixed list of fragments, one page per list entry in list order, and
 * takes each page title from that fragment's own getTitle.
 */
package com.lanlatec.redpacket.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.lanlatec.redpacket.fragment.SendRPBaseFragment

class SendRPPagerAdapter(fm: FragmentManager?, frgs: List<SendRPBaseFragment>) : FragmentPagerAdapter(fm) {

    val mFragments = frgs

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence = mFragments[position].getTitle()

}
