/*
 * Describes a download: reqCode defaults to 1, while progress and totalSize default to zero.
 */
package com.selvono.access.entity

data class DownLoadResult(var reqCode: Int = 1, var progress: Int = 0, var totalSize: Long = 0L, var savePath: String = "")
