/*
 * Extends H5ResultEntity through its no-argument constructor, so these three fields are stored
 * only here.
 */
package com.selvono.access.entity

data class DownLoadResultEntity(var status:Boolean,var errorMsg:String,var data:DownLoadResult):H5ResultEntity<DownLoadResult>()
