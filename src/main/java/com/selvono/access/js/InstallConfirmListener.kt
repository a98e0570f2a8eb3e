package com.selvono.access.js

import android.content.DialogInterface

/** OK of the install dialog: the download of the APK starts. */
internal class InstallConfirmListener(private val runnable: InstallAppRunnable) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        di?.dismiss()
        InstallClickListener(InstallAppTask(runnable.corNative, runnable.path ?: "")).onClick(di, which)
    }
}
