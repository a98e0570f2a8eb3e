/*
 * Shows one secondary web view floating inside the pattern container. setFrameWeb sizes the
 * container from an offset and a requested width and height. serMarginWeb sizes it from four
 * margins. Both then build a new engine of the main engine's type, add its view and a close icon,
 * and load the URL. isShowWebPattern rejects further requests until the icon is clicked. The click
 * posts LIGHT_ON to the main engine's handler, empties the container and destroys the engine. The
 * container's layout params are cast to RelativeLayout.LayoutParams.
 */
package xsimple.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsavan.R;

import cor.com.module.util.PhoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动模式
 */

public class WebPattern {
    private FrameLayout mRoowView;
    /**
     * True from setView until the close icon is clicked.
     */
    private boolean isShowWebPattern;
    private String mWebEngineType;
    /**
     * Secondary engine, replaced each time a window opens.
     */
    private WebEngine mWebEngine;
    /**
     * The main engine's handler, which receives LIGHT_ON on close.
     */
    private Handler mHandler;
    private Context mContext;

    public WebPattern(FrameLayout rootView, String webEngineType, Handler handler) {
        this.mRoowView = rootView;
        this.mWebEngineType = webEngineType;
        mContext = rootView.getContext();
        mHandler = handler;
    }

    public void setFrameWeb(String url, String pagerSet) {
        // A second request is ignored while a window is shown.
        if (isShowWebPattern)
            return;
        if (TextUtils.isEmpty(pagerSet))
            return;
        try {
            int windowW = PhoneUtil.getWidthPixels(mContext);
            int windowH = PhoneUtil.getHeightPixels(mContext);
            JSONObject pagerSetJson = new JSONObject(pagerSet);
            // x and y are used as pixel margins with a default of 20; width and height go through
            // PhoneUtil.dp2px and default to the window size.
            int deviationX = pagerSetJson.optInt("x",20); //x的偏移量
            int deviationY = pagerSetJson.optInt("y",20); //y的偏移量
            int setW = pagerSetJson.optInt("width",windowW);//想设置的宽度
            int setH = pagerSetJson.optInt("height",windowH);//想设置的高度
            int webW = windowW - deviationX;//实际设置的宽度
            // Capped at window size minus offset, so the view stays inside the right and bottom
            // edges; with a window 1080 wide and x 40 the width is at most 1040.
            webW = Math.min(PhoneUtil.dp2px(mContext, setW), webW);
            int webH = windowH - deviationY;//实际的设置的高度
            webH = Math.min(PhoneUtil.dp2px(mContext, setH), webH);
            // Only JSONException is caught, so a container whose params are not RelativeLayout
            // ones throws out of this method.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRoowView.getLayoutParams();
            layoutParams.topMargin = deviationY;// 上偏移
            layoutParams.leftMargin = deviationX;//左偏移
            layoutParams.width = webW;
            layoutParams.height = webH;
            mRoowView.setLayoutParams(layoutParams);
            setWebEngine(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 向上，下，左，右偏移量设置
     * @param url 链接地址
     * @param pagerSet 偏移量
     * **/
    public void serMarginWeb(String url, String pagerSet) {
        if (isShowWebPattern)
            return;

        if (TextUtils.isEmpty(pagerSet))
            return;
        try {
            int windowW = PhoneUtil.getWidthPixels(mContext);
            int windowH = PhoneUtil.getHeightPixels(mContext);
            JSONObject pagerSetJson = new JSONObject(pagerSet);
            // Margins default to 10 pixels each.
            int left = pagerSetJson.optInt("left",10); //左
            int top = pagerSetJson.optInt("top",10); //上
            int bottom = pagerSetJson.optInt("bottom",10);//下
            int right = pagerSetJson.optInt("right",10);//右
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRoowView.getLayoutParams();
            layoutParams.topMargin = top;// 上偏移
            layoutParams.bottomMargin = bottom;//下偏移
            layoutParams.rightMargin = right;//右偏移
            layoutParams.leftMargin = left;//左偏移
            int webW = windowW-left-right;//根据左右偏移值设置宽度
            int webH = windowH-top-bottom;//根据上下偏移值设置高度
            // Example: window 1080x1920 with left 20 and right 20 gives width 1040. If left plus
            // right is at least 1080, the width falls back to the full 1080.
            webH = webH > 0 ? webH:windowH;
            webW = webW > 0 ? webW:windowW;
            layoutParams.width = webW;
            layoutParams.height = webH;
            mRoowView.setLayoutParams(layoutParams);
            setWebEngine(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The new engine gets no CorNativeCallBack and no WebPattern, so its own handler skips UI and
     * window messages.
     */
    private void setWebEngine(String url){
        if (WebControl.KIT_ENGINE.equals(mWebEngineType)) {
            mWebEngine = new WebkitEngine(mContext);
        } else if (WebControl.X5_ENGINE.equals(mWebEngineType)) {
            mWebEngine = new WebX5Engine(mContext);
        }
        // setView runs before configuration and loading, and it sets isShowWebPattern.
        setView();
        mWebEngine.setWebSetting();
        mWebEngine.setWebViewClient();
        mWebEngine.setWebChromeClient();
        mWebEngine.setOriginalPower();
        mWebEngine.loadUrl(url);
    }


    public boolean isShowWebPattern() {
        return isShowWebPattern;
    }

    private void setView() {
        View view = mWebEngine.getWebView();
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mRoowView.addView(view);
        ImageView imageView = new ImageView(mContext);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Close icon at the right edge, added after the web view so it is drawn above it.
            lp.gravity = Gravity.RIGHT;
            imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.ic_web_delete);
        mRoowView.addView(imageView);
        isShowWebPattern = true;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the LIGHT_OFF the main engine posted when it opened the window.
                mHandler.sendEmptyMessage(WebEngine.LIGHT_ON);
                isShowWebPattern = false;
                // Removes both the web view and the icon; the container keeps the size and margins
                // it was last given.
                mRoowView.removeAllViews();
                mWebEngine.onDestroyWebView();
            }
        });
    }
}
