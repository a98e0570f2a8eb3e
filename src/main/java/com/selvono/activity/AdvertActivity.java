/*
 * Shows a full-screen advert between startup and the home screen, then leaves for the home
 * component through the router. onCreate binds the views, loads the advert image and starts a
 * countdown view whose progress callback opens the home screen once progress equals countTime.
 * Taps on the countdown or the skip button open it at once, while a tap on the image may open a
 * web page instead. onRestart sends the user home when they come back to this screen.
 */
package com.selvono.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.widget.CountDownProgressView;
import com.selvono.xsimple.SystemUtil;
import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.R2;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmAdvertiseVo;

/**
 * 广告页
 */
public class AdvertActivity extends Activity {

    @BindView(R2.id.ad_image)
    ImageView adImage;
    @BindView(R2.id.countdownProgressView)
    CountDownProgressView countDownProgressView;
    /**
     * Progress value at which the countdown listener opens the home screen; each click path sets
     * it to 0, so after a click the listener fires only if the view reports progress 0.
     */
    private int countTime = 100;

    @OnClick({R2.id.ad_image, R2.id.countdownProgressView, R2.id.btn_skip})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ad_image) {
            // Reads the advert through getAdvertData rather than the static field onCreate uses;
            // the web page opens only when getOpenUrl is true, otherwise the tap does nothing.
            MxmAdvertiseVo mxmAdvertiseVo = LogicEngine.getInstance().getAdvertData();
            if (mxmAdvertiseVo.getOpenUrl()) {
                countTime = 0;
                //点击跳转到广告界面其他接口
                startWebActivity(mxmAdvertiseVo.getUrl());
            }
        } else if (id == R.id.countdownProgressView) {
            startMainActivity();
            countTime = 0;
        } else if (id == R.id.btn_skip) {
            startMainActivity();
            countTime = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        SystemUtil.setTranslucentStatus(this);
        ButterKnife.bind(this);
        //获取网络图片url
        MxmAdvertiseVo mxmAdvertiseVo = LogicEngine.mxmAdvertiseVo;
        // With no advert data the image stays empty and no countdown starts, so only a tap on the
        // countdown or skip button leaves this screen.
        if (mxmAdvertiseVo != null) {
            //加载图片
            Glide.with(this).load(LogicEngine.getMxmUrl() + mxmAdvertiseVo.getImageAddress())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_default_img).into(adImage);
            countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT);
            //开始计时
            countDownProgressView.start();
            countDownProgressView.setProgressListener(new CountDownProgressView.OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    if (countTime == progress) {
                        startMainActivity();
                    }
                }
            });
        }
    }

    private void startMainActivity() {
        CorRouter.getCorRouter().getmClient().invoke(this,
                new CorUri("CorComponentHome://activity/startMainActivity?firstLogin=false"),
                new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        if (result.getCode() != 0) {
                            Toast.makeText(AdvertActivity.this, result.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // finish runs right after invoke without waiting for the callback, so the toast for a
        // non-zero code is shown while the activity is already finishing.
        finish();
    }

    private void startWebActivity(String url) {
        String methodName = "CorComponentHome://activity/startWebActivity?HTML_URL=" + url;
        CorRouter.getCorRouter().getmClient().invoke(this,
                new CorUri(methodName),
                new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                    }
                });
    }

    /**
     * Coming back here, for example from the web page opened by an image tap, goes straight to the
     * home screen instead of resuming the advert.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        startMainActivity();
    }
}
