/*
 * Holds status, error message and UpLoadResult data, and also extends H5ResultEntity typed on
 * UpLoadResult through its no-argument constructor.
 */
package com.selvono.access.entity

data class UpLoadResultEntity(
    var status: Boolean,
    var errorMsg: String,
    var data: UpLoadResult
) : H5ResultEntity<UpLoadResult>()
