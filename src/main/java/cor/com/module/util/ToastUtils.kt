/*
 * Declares a Context extension, callable only within a ToastUtils scope, that shows a toast, long
 * by default.
 */
package cor.com.module.util

import android.content.Context
import android.widget.Toast

class ToastUtils{

    fun Context.toast(message:String="",duration:Int=Toast.LENGTH_LONG){
        Toast.makeText(this, message, duration).show()
    }
}
