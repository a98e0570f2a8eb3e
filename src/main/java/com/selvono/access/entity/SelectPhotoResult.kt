/*
 * Describes one photo with path, base64 and duration strings, each empty by default.
 */
package com.selvono.access.entity

data class SelectPhotoResult(
    var path: String = "", // 相册路径
    var base64: String = "", // 图片base64
    var duration: String = ""
)
