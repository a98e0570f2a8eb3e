/*
 * Stores strings for page callbacks in a private SharedPreferences file named after the app
 * package plus "js". getInstance lazily creates one shared instance with double-checked locking.
 * Every write goes through the single editor made at construction and commits synchronously.
 */
package com.selvono.access.util

import android.content.Context
import android.content.SharedPreferences

/**
 *　js支持回调时使用的SharePreference工具类
 */
class PreferenceForJs//禁创建对象
private constructor(context: Context) {

    var PREFERENCE_NAME: String?
    var mContext: Context?
    val sharePreference: SharedPreferences
    val editor: SharedPreferences.Editor

    init {
        this.PREFERENCE_NAME = ""
        this.mContext = context
        // This overwrites the empty name set above; for a package "a.b" the file is "a.bjs".
        PREFERENCE_NAME = context.packageName + "js"
        this.sharePreference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        this.editor = sharePreference.edit()
    }

    /**
     * 设置preference数据
     *
     * @param key   Key
     * @param value Value
     */
    fun setPrefData(key: String, value: String): Boolean {
        return editor.putString(key, value).commit()
    }

    fun getPrefData(key: String): String {
        // A key that was never set reads as "".
        return sharePreference.getString(key, "")!!
    }

    /**
     * 移除指定preference数据
     *
     * @param key Key
     */
    fun removePrefData(key: String) {
        // An absent key skips the remove and the commit entirely.
        if (sharePreference.contains(key)) {
            editor.remove(key).commit()
        }
    }

    /**
     * 移除全部preference数据
     */
    fun removeAllPrefData() {
        editor.clear().commit()
    }

    companion object {

        @Volatile private var instance: PreferenceForJs? = null

        fun getInstance(context: Context): PreferenceForJs {
            if (instance == null) {
                synchronized(PreferenceForJs::class.java) {
                    if (instance == null) {
                        // Only the context from the first call is kept; later calls return the
                        // same instance and ignore their context.
                        instance = PreferenceForJs(context)
                    }
                }
            }

            return instance!!
        }
    }
}
/***************************js支持回调时使用的SharePreference工具类 */
