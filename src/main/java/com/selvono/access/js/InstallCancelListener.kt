package com.selvono.access.js

import android.content.DialogInterface

/** Cancel of the install dialog. */
internal class InstallCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        di?.dismiss()
    }
}
