/*
 * Two extensions that normalise decimal text: they cap it at two digits after the point, turn a
 * lone "." into "0.", and cut a leading zero not followed by a point down to "0". Both return at
 * once unless inputType is exactly number plus the decimal flag. The TextView version writes the
 * text once, or writes s unchanged when no rule fires; the EditText version rewrites only when a
 * rule fires and moves the cursor to the end of its replacement.
 */
package com.example.hongbaosdk.util

import android.text.InputType
import android.widget.EditText
import android.widget.TextView

/**
 * @desc: 小数点后2位校验
 */
fun TextView.limitTextLength(s: String) {
    // This is an exact match, so an input type that also has the signed flag skips all formatting.
    if (this.inputType != InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL) {
        return
    }
    var needStyle = false
    if (s.contains(".")) {
        // Example: "1.234" gives 5 - 1 - 1 = 3, which is more than 2, so subSequence(0, 4) keeps
        // "1.23".
        if (s.length - 1 - s.indexOf(".") > 2) {
            this.text = (s.subSequence(0, s.indexOf(".") + 3))
            needStyle = true
        }
    }
    // substring(0) is the whole string, so this matches only an input of exactly ".".
    if (s.substring(0) == ".") {//如果输入只有.则前面加上0
        this.text = "0$s"
        needStyle = true
    }
    // Example: "05" becomes "0" while "0.5" is kept; this check runs last, so "00.123" ends as "0"
    // rather than "00.12".
    if (s.startsWith("0") && s.length > 1) {//第一个是0，第二不是小数点情况
        val secondValue = s.substring(1, 2)
        if (secondValue != ".") {
            this.text = s.subSequence(0, 1)
            needStyle = true
        }
    }
    if (!needStyle)
        this.text = s
}

fun EditText.limitTextLength(s: String) {
    // Here inputType must equal number plus decimal flag.
    if (this.inputType != InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL) {
        return
    }
    if (s.contains(".")) {
        if (s.length - 1 - s.indexOf(".") > 2) {
            val limited = s.subSequence(0, s.indexOf(".") + 3)
            this.setText(limited)
            this.setSelection(limited.length)
        }
    }
    if (s.substring(0) == ".") {//如果输入只有.则前面加上0
        this.setText("0$s")
        // Puts the cursor after the two characters of "0.".
        this.setSelection(2)
    }
    if (s.startsWith("0") && s.length > 1) {//第一个是0，第二不是小数点情况
        val secondValue = s.substring(1, 2)
        if (secondValue != ".") {
            this.setText(s.subSequence(0, 1))
            this.setSelection(1)
        }
    }
}
