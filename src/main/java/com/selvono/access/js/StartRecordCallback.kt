/*
 * Turns the result of a startRecord call into a JSON reply for the page, sent through
 * record.cn.callBackHtml under the given callback name. success() parses the result, checks that
 * the recorded file exists and reports its path and duration. An empty result, a missing file and
 * error() all send the same failed PhotoResultBean with an empty SelectPhotoResult.
 */
package com.selvono.access.js

import android.text.TextUtils
import com.selvono.access.AccessInstance
import com.selvono.access.entity.PhotoResultBean
import com.selvono.access.entity.SelectPhotoResult
import java.io.File

/**
 * 调用startRecord方法时的回调
 */
class StartRecordCallback(private val record: StartRecordAction, private val callback: String) : AccessInstance.AccessCallBack {


    override fun success(result: String) {
        if (TextUtils.isEmpty(result)) {
            var result =
                SelectPhotoResult()
            record.cn
                .callBackHtml(
                    callback,
                    record.cn.mGson.toJson(
                        PhotoResultBean(
                            false, "",
                            result
                        )
                    )
                )
            return
        }
        val `object` = record.cn.getJSONObject(result)
        // The !! throws if getJSONObject returns null. A missing "path" becomes "", which then
        // fails the existence check below.
        val path = `object`!!.optString("path", "")
        //语音文件时长，保留两位小数
        val length = (0 + Math.round(`object`.optLong("duration") / 10.0) / 100.0).toDouble()

        val file = File(path)

        if (!file.exists()) {
            var result =
                SelectPhotoResult()
            record.cn
                .callBackHtml(
                    callback,
                    record.cn.mGson.toJson(
                        PhotoResultBean(
                            false, "",
                            result
                        )
                    )
                )
            return
        }
        // The duration is sent as text, for example "12.35", alongside the file path.
        val result = SelectPhotoResult(path, "", length.toString())

        record.cn.callBackHtml(
            callback,
            record.cn.mGson.toJson(PhotoResultBean(true, "", result))
        )
    }

    override fun error(error: String) {
        record.cn.callBackHtml(
            callback,
            record.cn.mGson.toJson(
                PhotoResultBean(
                    false,
                    "",
                    SelectPhotoResult()
                )
            )
        )
    }
}
