package cor.com.module.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cor.com.module.widget.tablayout.listener.CustomTabEntity;
import cor.com.module.widget.tablayout.listener.OnTabSelectListener;
import cor.com.module.widget.tablayout.utils.UnreadMsgUtils;
import cor.com.module.widget.tablayout.widget.MsgView;

/**
 * A bottom tab bar of equal tabs, each an icon over a title with an unread badge at the icon's
 * upper right. The selected tab shows its selected icon and the select colour.
 */
public class CommonTabLayout extends FrameLayout {
    private final LinearLayout mTabsContainer;
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private int mCurrentTab;
    private int mTextSelectColor = Color.parseColor("#1E90FF");
    private int mTextUnselectColor = Color.parseColor("#999999");
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys = tabEntitys;
        mTabsContainer.removeAllViews();
        for (int i = 0; i < tabEntitys.size(); i++) {
            mTabsContainer.addView(createTab(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentTab >= tabEntitys.size()) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    private View createTab(final int position) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        box.addView(icon, dp(24), dp(24));
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(mTabEntitys.get(position).getTabTitle());
        box.addView(title, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams boxLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(box, boxLp);
        MsgView msg = new MsgView(context);
        msg.setId(android.R.id.message);
        msg.setVisibility(GONE);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tab.addView(msg, msgLp);
        setMsgMargin(msg, 0, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            ((ImageView) tab.findViewById(android.R.id.icon)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.findViewById(android.R.id.title)).setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Selects the tab without telling the listener.
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        updateTabs();
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabs();
    }

    private View tabAt(int position) {
        int count = getTabCount();
        return count == 0 ? null : mTabsContainer.getChildAt(Math.max(0, Math.min(position, count - 1)));
    }

    public ImageView getIconView(int position) {
        View tab = tabAt(position);
        return tab == null ? null : (ImageView) tab.findViewById(android.R.id.icon);
    }

    public MsgView getMsgView(int position) {
        View tab = tabAt(position);
        return tab == null ? null : (MsgView) tab.findViewById(android.R.id.message);
    }

    /**
     * Shows the badge: a dot for 0 or less, else the number (99+ above 99).
     */
    public void showMsg(int position, int num) {
        UnreadMsgUtils.show(getMsgView(position), num);
    }

    public void hideMsg(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            msg.setVisibility(GONE);
        }
    }

    /**
     * Moves the badge from the icon's upper right corner by these dp (right, and up).
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            setMsgMargin(msg, leftPadding, bottomPadding);
        }
    }

    private void setMsgMargin(MsgView msg, float leftPadding, float bottomPadding) {
        float density = getResources().getDisplayMetrics().density;
        msg.setTranslationX(dp(12) + leftPadding * density);
        msg.setTranslationY(dp(4) - bottomPadding * density);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
