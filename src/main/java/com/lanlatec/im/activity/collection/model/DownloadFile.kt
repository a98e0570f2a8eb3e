package com.lanlatec.im.activity.collection.model

/**
 *  文件下载的信息
 */
data class DownloadFile(
        var name: String="",
        var sha: String="",
        var size: Long=0,
        var savePath: String="",
        var id: String="",
        var url: String=""
)
