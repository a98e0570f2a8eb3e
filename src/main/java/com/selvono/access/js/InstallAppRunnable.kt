/*
 * Shows a confirmation prompt before an install. The title depends on whether the device is on
 * Wi-Fi, and the message gives the formatted download size. Cancel goes to InstallCancelListener,
 * and OK goes to InstallConfirmListener, which is given this runnable itself.
 */
package com.selvono.access.js

import android.view.Gravity
import com.solsavan.R
import cor.com.module.util.FilePathUtils
import cor.com.module.views.PromptDialog

/**
 * Shows a confirmation dialog with the download size before installing; OK hands this runnable to
 * InstallConfirmListener.
 */
internal class InstallAppRunnable constructor(val corNative: CorNative, private val size: String?, val path: String?) : Runnable {
    override fun run() {
        val isWifi = corNative.isWifi(corNative.mContext)
        var tip = corNative.mContext.resources.getString(R.string.business_download_no_wifi)
        if (isWifi) {
            tip = corNative.mContext.resources.getString(R.string.business_download_is_wifi)
        }

        // parseLong throws NumberFormatException when size is null or not a plain decimal number,
        // so run() fails before any dialog is built.
        val sizeLong: Long = java.lang.Long.parseLong(size)
        val sizeStr: String = corNative.mContext.resources.getString(R.string.business_download_apk_size)

        // The raw byte count is first made readable by FilePathUtils.formatFileLen and then
        // inserted into the size template resource.
        val message = String.format(sizeStr, FilePathUtils.formatFileLen(sizeLong))
        PromptDialog.Builder(corNative.mContext)
                .setTitle(tip)
                .setTitlePadding(intArrayOf(16, 30, 16, 0))
                .setMessage(message)
                .setMessageTextGravity(Gravity.CENTER)
                .setMessagePadding(intArrayOf(16, 0, 16, 16))
                .setNegativeButton(android.R.string.cancel, InstallCancelListener())
                .setPositiveButton(android.R.string.ok, InstallConfirmListener(this))
                .create()
                .show()
    }


}
