/*
 * Message history answer: code, msg, and data holding the GetMsgsEntity list.
 */
package com.solsavan.entity

class HisResult(var code: String?, var msg: String?, var data: Data?) {
    class Data(var msgs: List<GetMsgsEntity>?)
}
