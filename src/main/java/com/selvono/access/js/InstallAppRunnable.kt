package com.selvono.access.js

import android.view.Gravity
import com.solsavan.R
import cor.com.module.util.FilePathUtils
import cor.com.module.views.PromptDialog

/**
 * Shows a confirmation dialog with the download size before installing; OK hands this runnable to
 * InstallAppBuilder2.
 */
internal class InstallAppRunnable constructor(val cn: CorNative, private val size: String?, val path: String?) : Runnable {
    override fun run() {
        val isWifi = cn.isWifi(cn.mContext)
        // The title defaults to the no-Wi-Fi text and is replaced only when the device is on
        // Wi-Fi.
        var tip = cn.mContext.resources.getString(R.string.business_download_no_wifi)
        if (isWifi) {
            tip = cn.mContext.resources.getString(R.string.business_download_is_wifi)
        }

        // size must be a decimal byte count; null or non-numeric input throws
        // NumberFormatException and no dialog is shown.
        val sizeLong: Long = java.lang.Long.parseLong(size)
        val sizeStr: String = cn.mContext.resources.getString(R.string.business_download_apk_size)

        val message = String.format(sizeStr, FilePathUtils.formatFileLen(sizeLong))
        PromptDialog.Builder(cn.mContext)
                .setTitle(tip)
                .setTitlePadding(intArrayOf(16, 30, 16, 0))
                .setMessage(message)
                .setMessageTextGravity(Gravity.CENTER)
                .setMessagePadding(intArrayOf(16, 0, 16, 16))
                .setNegativeButton(android.R.string.cancel, InstallAppBuilder1())
                .setPositiveButton(android.R.string.ok, InstallAppBuilder2(this))
                .create()
                .show()
    }


}
