package com.selvono.access.js

import com.selvono.access.util.MediaRecordUtil

import cor.com.module.util.FilePathUtils

/** Records the microphone into /record for at most timeLimit seconds; the recording goes to the page. */
class StartRecordAction(val cn: CorNative, private val timeLimit: Int, private val callback: String) : Runnable {
    override fun run() {
        val path = FilePathUtils.getSDIntance().mkdirsSubFile("/record") + "/" + System.currentTimeMillis() + ".amr"
        MediaRecordUtil.getIntance(cn.mContext).autoStart(path, timeLimit * 1000, StartRecordCallback(this, callback))
    }
}
