/*
 * Turns image paths picked from the album into a PhotoResultEntity JSON result for the page, sent
 * through corNative.callBackHtml. Each image is decoded inside an anko async block with
 * ImageUtil.getImage, scaled to imgWidth by imgHeight. Depending on destinationType, it is then
 * encoded to a base64 string at imgQuality or saved as a PNG under the temp directory. A maxNumber
 * of 1 takes only the first path and fails on any decode or encode problem, while other values
 * process every path and fail only if none produce a result.
 */
package com.selvono.access.js

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.selvono.access.AccessInstance
import com.selvono.access.entity.PhotoResultEntity
import com.selvono.access.entity.SelectPhotoResult

import cor.com.module.util.FilePathUtils
import cor.com.module.util.ImageUtil

import org.jetbrains.anko.async

class GoAlbumCallBack(
                                              private val corNative: CorNative,
                                              private val maxNumber: Int,
                                              private val imgWidth: Int,
                                              private val imgHeight: Int,
                                              private val callback: String,
                                              private val destinationType:String,
                                              private val imgQuality:Int):AccessInstance.NativeImgCallBack{
    /**
     * Collected results, held on the instance and sent by both resultImgCall and error.
     */
    val resultList = arrayListOf<SelectPhotoResult>();
    override fun resultImgCall(paths: List<String>, isAll: Boolean) {
        // Only 1 selects the single-image branch; every other maxNumber, including 0, goes to the
        // multi-image else branch.
        when(maxNumber){
            1->{
                async {
                    var bitmap : Bitmap? = ImageUtil.getImage(paths[0],imgWidth,imgHeight)
                    if(bitmap == null){
                        corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(false,"",resultList)));
                        return@async;
                    }
                    // Any destinationType other than base64 or path sends no callback from this
                    // branch.
                    when(destinationType){
                        "base64"->{
                            val base64 = ImageUtil.bitmapToString(bitmap,imgQuality);
                            if(TextUtils.isEmpty(base64)){
                                corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(false,"",resultList)));
                                return@async;
                            }
                            resultList.add(SelectPhotoResult("",base64));
                            corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(true,"",resultList)));
                        }
                        "path"->{
                            // The saved copy is named by the current time in milliseconds plus
                            // .png, inside the directory path that mkdirsSubFile returns for
                            // /temp.
                            val path = FilePathUtils.getSDIntance().mkdirsSubFile("/temp") + "/" + System.currentTimeMillis() + ".png";
                            ImageUtil.saveBitmap(bitmap,imgQuality,path);
                            resultList.add(SelectPhotoResult(path));
                            corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(true,"",resultList)));
                        }
                    }
                }
            }
            else->{
                if(destinationType == "path"){
                    async {
                        val size = paths.size;
                        for(i in 0 until size){
                            // Images that fail to decode are skipped, so three paths with one
                            // unreadable file still succeed with two saved paths.
                            val bitmap = ImageUtil.getImage(paths[i],imgWidth,imgHeight);
                            if(bitmap != null){
                                val path = FilePathUtils.getSDIntance().mkdirsSubFile("/temp") + "/" + System.currentTimeMillis() + ".png";
                                ImageUtil.saveBitmap(bitmap,imgQuality,path);
                                resultList.add(SelectPhotoResult(path));
                            }
                        }
                        // Failure is reported only when no image at all could be decoded and
                        // saved.
                        if(resultList.isEmpty()){
                            corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(false,"",resultList)));
                            return@async;
                        }
                        Log.e("Tag",resultList.toString());
                        corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(true,"",resultList)));
                    }
                }else if(destinationType == "base64"){
                    async {
                        // All images are decoded first and only then encoded, so every bitmap in
                        // the batch is held in memory at the same time.
                        val bitmapList = arrayListOf<Bitmap>();
                        for(i in 0 until paths.size){
                            val bitmap = ImageUtil.getImage(paths[i],imgWidth,imgHeight);
                            if(bitmap != null) bitmapList.add(bitmap)
                        }
                        val base64 = bitmapList.map {
                            ImageUtil.bitmapToString(it,imgQuality)
                        }.filterNot {
                            TextUtils.isEmpty(it);
                        }
                        base64.forEach {
                            resultList.add(SelectPhotoResult("",it,""));
                        }
                        if(resultList.isEmpty()){
                            corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(false,"",resultList)));
                            return@async;
                        }
                        corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(true,"",resultList)));
                    }
                }
            }
        }
    }

    /**
     * Forwards the picker's error text as the message, with success false and whatever resultList
     * currently holds.
     */
    override fun error(error: String) {
        corNative.callBackHtml(callback,corNative.mGson.toJson(PhotoResultEntity(false,error,resultList)));
    }
}
