/*
 * Builds and drives the home screen's bottom tab bar. A Build subclass supplies the context,
 * fragment manager, container id, tab layout and status bar, and build() stores them before init()
 * runs. init() creates each fragment class named by TabConfigUtil by reflection, turns the
 * fragments into tab entries, selects the work tab or the first tab and attaches its fragment.
 * After that, onTabSelect swaps fragments by hiding one and showing another in a single container,
 * tints the selected icon with the theme color and reports an analytics event. setNewMsg and
 * showDot drive the badge on the chat tab.
 */
package com.selvono.xsimple.control.tab;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvono.coragent.CORAgent;
import com.selvono.xsimple.R;
import com.selvono.xsimple.utils.TabConfigUtil;
import com.solsavan.event.IMGoUnReadIndexEvent;
import com.solsavan.httpApi.encrypt.EncryptCenter;

import cor.com.module.ui.fragment.TabFragment;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.tablayout.CommonTabLayout;
import cor.com.module.widget.tablayout.listener.CustomTabEntity;
import cor.com.module.widget.tablayout.listener.OnSimpleTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页底部Tab管理
 */

public class MainTabControl extends OnSimpleTabSelectListener {
    /**
     * Fully qualified class name compared with each loaded fragment's class to find which tab
     * hosts chat and so receives unread badges.
     */
    private static final String CHAT_JAR_PACKAGE = "com.lanlatec.im.activity.fragment.IMChatLayerFragment";
    private CommonTabLayout mCommonTabLayout;
    private Context mContext;
    private List<TabFragment> mFragmentList;
    private FragmentManager mFragmentManager;
    /**
     * Container view id into which every tab fragment is added.
     */
    @IdRes
    private int fragmentID;
    /**
     * Index of the fragment currently shown. addFragment hides this one before showing a new one
     * and then updates it, so it must always point into mFragmentList.
     */
    private int mCurrentTabIndex;
    /**
     * -1 means no loaded fragment matched CHAT_JAR_PACKAGE, and setNewMsg then does nothing.
     */
    private int mChatIndex = -1;//消息模块下标
    private View mStatusBar;
    /**
     * Tab whose icon carries the theme tint; onSetTabColor and onTabSelect both rely on it.
     */
    private int nowPosition = 0;
    /**
     * Recent tab taps, each stored as a 1-based position string, kept by eggs to at most eight
     * entries.
     */
    ArrayList<String> code = new ArrayList<String>();
    /**
     * Time in milliseconds of the previous tap recorded by eggs; a gap of more than one second
     * clears code.
     */
    long lastClick;
    private MainTabControl() {
        mFragmentList = new ArrayList<>();
    }

    private void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Subclasses supply the collaborators through the abstract methods, and build() calls each one
     * once, in order. init() runs only after all fields are set, because it needs the tab layout,
     * fragment manager and container id.
     */
    public abstract static class Build {
        public abstract Context setContext();

        public abstract FragmentManager setFragmentManager();

        @IdRes
        public abstract int setFrameLayoutID();

        public abstract CommonTabLayout setCommonTabLayout();

        public abstract View setStatusBar();

        public MainTabControl build() {
            MainTabControl mainTabControl = new MainTabControl();
            mainTabControl.setContext(setContext());
            mainTabControl.setFragmentManager(setFragmentManager());
            mainTabControl.setCommonTabLayout(setCommonTabLayout());
            mainTabControl.setStatusBar(setStatusBar());
            mainTabControl.setFrameLayoutID(setFrameLayoutID());
            mainTabControl.init();
            return mainTabControl;
        }
    }

    /**
     * Only records the index and does not move fragments, so the next addFragment hides whichever
     * fragment this index points at.
     */
    public void setCurrentTabIndex(int mCurrentTabIndex) {
        this.mCurrentTabIndex = mCurrentTabIndex;
    }

    private void setCommonTabLayout(CommonTabLayout mCommonTabLayout) {
        this.mCommonTabLayout = mCommonTabLayout;
    }

    private void setStatusBar(View statusBar) {
        this.mStatusBar = statusBar;
    }

    private void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    private void setFrameLayoutID(@IdRes int frameLayoutID) {
        fragmentID = frameLayoutID;
    }

    /**
     * Returns null only when no tab fragment could be loaded; otherwise returns the fragment at
     * mCurrentTabIndex.
     */
    public TabFragment getCurrentFragmnt() {
        return mFragmentList.isEmpty() ? null : mFragmentList.get(mCurrentTabIndex);
    }

    private void init() {
        // Each entry is a fully qualified class name. Entries whose class cannot be instantiated
        // are skipped, so positions in mFragmentList can be lower than positions in this list.
        List<String> tabFragmentList = TabConfigUtil.getTabList();
        boolean work = false;
        for (int i = 0; i < tabFragmentList.size(); i++) {
            TabFragment fragment = getTabFragment(tabFragmentList.get(i));
            if (fragment != null) {
                mFragmentList.add(fragment);
                // nowPosition is taken from mFragmentList rather than from the config index. With
                // [A, Broken, WorkCommonFragment] where Broken fails, the work tab becomes
                // position 1; if several names match, the last one wins.
                if (tabFragmentList.get(i).contains("WorkCommonFragment")) {
                    nowPosition = mFragmentList.indexOf(fragment);
                    work = true;
                }
            }
        }
        if (mFragmentList.size() > 0 && !work) {
            nowPosition = 0;
        }
        // With no tabs there is nothing to bind, and the layout gets no listener or data.
        if (mFragmentList.isEmpty()) {
            return; // 没有页签模块
        }
        initCommonTabLayout();
        mCommonTabLayout.setOnTabSelectListener(this);
        mCommonTabLayout.setCurrentTab(nowPosition);
        //当前tab 颜色变化
        mCommonTabLayout.getIconView(nowPosition).setColorFilter(ColorChangeUtil.getThemeColor());
        // mCurrentTabIndex is still 0 here. When nowPosition is 0 only the add branch runs;
        // otherwise fragment nowPosition is added and shown while index 0 is hidden.
        addFragment(nowPosition);
    }

    /**
     * Reapplies the current theme color to the status bar, the selected tab text and the selected
     * icon, for use after the theme changes.
     */
    public void onSetTabColor() {
        int themeColor = ColorChangeUtil.getThemeColor();
        mStatusBar.setBackgroundColor(themeColor);
        mCommonTabLayout.setTextSelectColor(themeColor);
        if (!mFragmentList.isEmpty()) {
            mCommonTabLayout.getIconView(nowPosition).setColorFilter(themeColor);
        }
    }

    /**
     * The class must be a TabFragment with an accessible no-argument constructor. Any failure,
     * including a wrong type, is logged and yields null, so the caller skips that entry.
     */
    private TabFragment getTabFragment(String fragmentName) {
        TabFragment fragment = null;
        try {
            fragment = (TabFragment) Class.forName(fragmentName).newInstance();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return fragment;
    }

    /**
     * Records taps made within one second of each other. When the last eight 1-based positions
     * read "13241234", it shows a dialog with an animated image and text, and the dialog is
     * dismissed three seconds later.
     */
    private void eggs(int position){
        // A pause longer than one second starts the sequence over.
        if (System.currentTimeMillis() - lastClick > 1000) {
            code.clear();
        }
        lastClick = System.currentTimeMillis();
        code.add(position+"");
        // Keeps a sliding window: on the ninth tap the oldest entry is dropped, so taps
        // 2,1,3,2,4,1,2,3,4 leave 13241234.
        if(code.size()>8){
            code.remove(0);
        }
        StringBuilder builder = new StringBuilder();
        for (String s: code) {
            builder.append(s);
        }
        LogUtil.d("========================="+builder.toString());
        if("13241234".equals(builder.toString())){
            EncryptCenter.setDefaultsType("");
            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            GifImageView gifImageView = new GifImageView(mContext);
            gifImageView.setImageResource(R.drawable.egg);
            layout.addView(gifImageView);
            TextView textView = new TextView(mContext);
            textView.setText("你知道的太多了~~");
            layout.addView(textView);
            final PromptDialog promptDialog = new PromptDialog.Builder(mContext)
                    .setMessage(layout)
                    .show();
            // This Handler is bound to the calling thread's looper, so the dismiss runs 3000 ms
            // later on that same thread.
            Handler mhandler = new Handler();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    promptDialog.dismiss();
                }
            },3000);

        }
    }

    @Override
    public void onTabSelect(int position) {
        // Positions are passed 1-based to the tap recorder, and this runs before the bounds check
        // so every tap counts.
        eggs(position+1);

        // The tab layout may report positions beyond the loaded fragments; those are ignored.
        if (position >= mFragmentList.size()) {
            return;
        }
        addFragment(position);

        // Clears the tint from every icon and then tints only the new one, so exactly one icon
        // shows the theme color.
        for (int i = 0; i < mFragmentList.size(); i++) {
            mCommonTabLayout.getIconView(i).setColorFilter(null);
        }
        nowPosition = position;
        mCommonTabLayout.getIconView(position).setColorFilter(ColorChangeUtil.getThemeColor());
        reportActionLog(position);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mStatusBar.setVisibility(View.GONE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only reselecting the tab titled "消息" counts toward the double tap that posts the
     * unread-index event.
     */
    @Override
    public void onTabReselect(int position) {
        super.onTabReselect(position);
        if (mFragmentList.get(position).getTabTitle().equals("消息")) {
            doubleClick();
        }
    }

    /**
     * Positions 0 to 3 each report their own event id together with the tab's title; any later
     * position reports nothing.
     */
    private void reportActionLog(int position) {
        switch (position) {
            case 0:
                CORAgent.onEvent("d9720a47", mFragmentList.get(position).getTabTitle());
                break;
            case 1:
                CORAgent.onEvent("5dc75e76", mFragmentList.get(position).getTabTitle());
                break;
            case 2:
                CORAgent.onEvent("14e3263f", mFragmentList.get(position).getTabTitle());
                break;
            case 3:
                CORAgent.onEvent("7208412c", mFragmentList.get(position).getTabTitle());
                break;
        }
    }

    /**
     * 初始化TAB
     */
    private void initCommonTabLayout() {
        // Each entry reads the title and icons from its fragment on demand through the captured
        // final reference.
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        for (int i = 0; i < mFragmentList.size(); i++) {
            final TabFragment tabFragment = mFragmentList.get(i);
            CustomTabEntity customTabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabFragment.getTabTitle();
                }

                @Override
                public int getTabSelectedIcon() {
                    return tabFragment.getTabSelectIcon();
                }

                @Override
                public int getTabUnselectedIcon() {
                    return tabFragment.getTabUnselectIcon();
                }
            };

            // Compares the exact runtime class name, so a subclass of the chat fragment is not
            // treated as the chat tab.
            if (CHAT_JAR_PACKAGE.equals(tabFragment.getClass().getName())) {
                mChatIndex = i;
            }
            customTabEntities.add(customTabEntity);
        }
        int themeColor = ColorChangeUtil.getThemeColor();
        mCommonTabLayout.setTextSelectColor(themeColor);
        mCommonTabLayout.setTabData(customTabEntities);
        mCommonTabLayout.getMsgView(mChatIndex).setBackgroundColor(Color.parseColor("#E50011"));

    }

    /**
     * Updates the chat tab's badge. A positive number shows that count offset by (-4, 3); zero or
     * a negative number first resets the count to 0 and then hides the badge.
     */
    public void setNewMsg(int number) {
        if (mChatIndex == -1) {
            return;
        }
        if (number <= 0) {
            mCommonTabLayout.showMsg(mChatIndex, 0);
            mCommonTabLayout.hideMsg(mChatIndex);
            return;
        }
        mCommonTabLayout.showMsg(mChatIndex, number);
        mCommonTabLayout.setMsgMargin(mChatIndex, -4, 3);
    }

    /**
     * 添加一个fragment
     */
    private void addFragment(int postion) {
        // When switching tabs, the target is added only if it is neither attached nor found by its
        // title tag. The old tab is then hidden and the new one shown in one transaction. Titles
        // double as fragment tags, so each tab needs a distinct title. When the index is
        // unchanged, the transaction is committed only if the fragment still needs adding.
        FragmentTransaction transactionContract = mFragmentManager.beginTransaction();
        if (mCurrentTabIndex != postion) {
            if (!mFragmentList.get(postion).isAdded() && mFragmentManager.findFragmentByTag(mFragmentList.get(postion).getTabTitle()) == null) {
                transactionContract.add(fragmentID, mFragmentList.get(postion), mFragmentList.get(postion).getTabTitle());
            }
            // commitAllowingStateLoss lets the switch go through even after the host has saved its
            // state, but such a change may not be restored.
            transactionContract.hide(mFragmentList.get(mCurrentTabIndex))
                    .show(mFragmentList.get(postion))
                    .commitAllowingStateLoss();
        } else {
            if (!mFragmentList.get(postion).isAdded() && mFragmentManager.findFragmentByTag(mFragmentList.get(postion).getTabTitle()) == null) {
                transactionContract.add(fragmentID, mFragmentList.get(postion), mFragmentList.get(postion).getTabTitle())
                        .show(mFragmentList.get(postion))
                        .commitAllowingStateLoss();
            }
        }
        // Updated unconditionally, so the next switch hides this fragment.
        mCurrentTabIndex = postion;
    }

    /**
     * Shows the badge on the given tab with a count of 0.
     */
    public void showDot(int position) {
        mCommonTabLayout.showMsg(position, 0);
    }

    private long mPressedTime = 0;

    /**
     * Posts IMGoUnReadIndexEvent when two calls come within 1000 ms; the first call only stamps
     * the time. mPressedTime is not refreshed on a hit, so taps at 0, 600 and 900 ms post twice,
     * while a tap at 1500 ms starts a new pair.
     */
    public void doubleClick() {
        long mNowTime = System.currentTimeMillis();
        if ((mNowTime - mPressedTime) > 1000) {
            mPressedTime = mNowTime;
        } else {
            EventBus.getDefault().post(new IMGoUnReadIndexEvent());
        }
    }

    private void setIconResources() {
    }


}
