/*
 * Converts the single photo returned by the camera into a PhotoResultBean for the page, sent
 * through corNative.callBackHtml. The photo is decoded inside an anko async block, scaled to
 * imgWidth by imgHeight. Following destinationType, it is then returned as a base64 string at
 * imgQuality or as the path of a PNG copy saved under temp.
 */
package com.selvono.access.js

import android.text.TextUtils

import com.selvono.access.AccessInstance
import com.selvono.access.entity.PhotoResultBean
import com.selvono.access.entity.SelectPhotoResult

import cor.com.module.util.FilePathUtils
import cor.com.module.util.ImageUtil

import org.jetbrains.anko.async

class GoCameraCallBack(private val corNative: CorNative, private val imgWidth: Int, private val imgHeight: Int,
                                           private val callback: String, private val destinationType: String,private val imgQuality:Int) : AccessInstance.AccessCallBack {
    override fun success(path: String) {
        async {
            val bitmap = ImageUtil.getImage(path,imgWidth,imgHeight);
            // A decode failure, like an empty base64 encoding below, sends success false with an
            // empty SelectPhotoResult.
            if(bitmap == null){
                val result = SelectPhotoResult();
                corNative.callBackHtml(callback, corNative.mGson.toJson(PhotoResultBean(false, "", result)));
                return@async;
            }
            when(destinationType){
                "base64"->{
                    val base64 = ImageUtil.bitmapToString(bitmap,imgQuality);
                    if(TextUtils.isEmpty(base64)){
                        val result = SelectPhotoResult();
                        corNative.callBackHtml(callback, corNative.mGson.toJson(PhotoResultBean(false, "", result)));
                        return@async;
                    }
                    val result = SelectPhotoResult("",base64,"");
                    corNative.callBackHtml(callback, corNative.mGson.toJson(PhotoResultBean(true, "", result)));
                }
                "path"->{
                    // The copy is named by the current time in milliseconds; any destinationType
                    // other than base64 or path sends nothing.
                    val path = FilePathUtils.getSDIntance().mkdirsSubFile("/temp") + "/" + System.currentTimeMillis() + ".png";
                    ImageUtil.saveBitmap(bitmap,imgQuality,path);
                    val result = SelectPhotoResult(path);
                    corNative.callBackHtml(callback, corNative.mGson.toJson(PhotoResultBean(true, "", result)));
                }
            }
        }
    }

    /**
     * The error text received is not forwarded; the page gets success false with an empty message
     * and an empty result.
     */
    override fun error(error: String) {
        corNative.callBackHtml(callback, corNative.mGson.toJson(PhotoResultBean(false, "", SelectPhotoResult())));
    }
}
