/*
 * On any dialog button click, starts UpdateManager's notification update task for installApp's
 * path.
 */
package com.selvono.access.js

import android.content.DialogInterface

import com.solsavan.networkutil.UpdateManager

class InstallClickListener(private var installApp:InstallAppTask):DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface?, which: Int) {
        // The name is the part after the last slash: /a/app.apk gives app.apk.
        UpdateManager.getInstance().startNotiUpdateTask(installApp.corNative.mContext,installApp.path,
            installApp.path.substring(installApp.path.lastIndexOf("/") + 1));
    }
}
