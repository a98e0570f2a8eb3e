/*
 * Lets the user draw a signature on a LinePathView, change the stroke colour or width, clear it,
 * and save it as a JPEG in an image subdirectory. On save, the path goes to the callback
 * registered on AccessInstance if there is one. Otherwise it goes back to the caller as the "path"
 * extra of the activity result. Back closes the screen without setting any result.
 */
package com.talrodor.mportal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrodor.mportal.AccessInstance;
import com.talrodor.mportal.R;
import com.talrodor.mportal.widget.LinePathView;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.FilePathUtils;

import java.io.File;
import java.io.IOException;

/**
 * 手写签名
 */
public class HandWriteActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 签名路径
     */
    private LinePathView pathView;
    private TextView mClearTv;
    private TextView mSaveTv;
    private TextView mColorTv;
    private TextView mWidthTv;
    /**
     * Every save targets this one fixed path, computed once when the activity is created.
     */
    private String path = FilePathUtils.getSDIntance().mkdirsSubFile("/image")+File.separator+"sign_land.jpg";
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_hand_write);
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * All five controls share this activity as their listener, and onClick tells them apart by
     * view id.
     */
    private void initView() {
        pathView = (LinePathView) findViewById(R.id.view_path);
        mClearTv = (TextView)findViewById(R.id.tv_clear);
        mSaveTv = (TextView)findViewById(R.id.tv_save);
        mColorTv = (TextView)findViewById(R.id.tv_change_color);
        mWidthTv = (TextView)findViewById(R.id.tv_change_width);

        mClearTv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mColorTv.setOnClickListener(this);
        mWidthTv.setOnClickListener(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_save){
            // Saving is allowed only after the user has drawn something; otherwise a toast is
            // shown and the screen stays open.
            if (pathView.isTouched()){
                boolean saved = false;
                try {
                    // An IOException is only printed; a failed save reports error (callback) or
                    // RESULT_CANCELED, never an older file.
                    pathView.save(path,false,10);
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AccessInstance.AccessCallBack accessCallBack = AccessInstance.getInstance(HandWriteActivity.this).getAccessCallBack();
                if (accessCallBack!=null){
                    // Success also requires the file to exist on disk, so a save that returned
                    // normally but left no file still reports an error.
                    if (saved && new File(path).exists()){
                        accessCallBack.success(path);
                    }else {
                        accessCallBack.error("");
                    }
                }else if (saved){
                    Intent intent = new Intent();
                    intent.putExtra("path",path);
                    setResult(RESULT_OK,intent);
                }
                // Once the user has drawn, the screen closes after every save attempt, whether it
                // succeeded or not.
                finish();
            } else {
                Toast.makeText(HandWriteActivity.this,"您还没有签名",Toast.LENGTH_SHORT).show();
            }
        }else if (view.getId() == R.id.tv_clear){
            // Clearing also restores the default stroke, width 10 in black, before wiping the
            // drawing.
            pathView.setPaintWidth(10);
            pathView.setPaintColor(Color.BLACK);
            pathView.clear();
        }else if (view.getId() == R.id.tv_change_color){
            // Math.random()*256 lies in [0, 256), so the cast gives a valid channel value from 0
            // to 255.
            int r = (int)(Math.random()*256);//红色
            int g = (int)(Math.random()*256);//绿色
            int b = (int)(Math.random()*256);//蓝色
            int color = Color.rgb(r,g,b);
            pathView.setPaintColor(color);
        }else if (view.getId() == R.id.tv_change_width){
            int width = pathView.getPaintWidth();
            // Each tap adds 2 while the width is below 30. From the cleared width of 10, ten taps
            // reach 30 and the next tap shows the maximum-size toast.
            if (width < 30) {
                width += 2;
                pathView.setPaintWidth(width);
            } else {
                Toast.makeText(HandWriteActivity.this,"已达最大字体",Toast.LENGTH_SHORT).show();
            }
        }else if (view.getId() == R.id.tv_back){
            finish();
        }
    }

}
