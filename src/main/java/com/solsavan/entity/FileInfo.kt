package com.solsavan.entity

class FileInfo(var sha: String? = null, var name: String? = null, var size: String? = null, var type: String? = null,
               var width: Int = 0, var height: Int = 0) {
    /** A voice or video's length (ms), as its message carries it. */
    var time: String? = null
}
