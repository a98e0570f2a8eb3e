/*
 * Describes an upload with request code 1, progress 0 and an empty JSONObject by default; the
 * default JSONObject is created anew for each instance.
 */
package com.selvono.access.entity

import org.json.JSONObject

data class UpLoadResult(
    var reqCode: Int = 1,
    var progress: Int = 0, // 上传进度
    var file: JSONObject = JSONObject()
)
