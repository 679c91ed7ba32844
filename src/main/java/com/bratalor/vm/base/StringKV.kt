package com.bratalor.vm.base

import android.content.Context

open class StringKV(context: Context, private val key: String, private val defaultValue: String = "") : BaseKV(context) {

    fun set(value: String) {
        editor().putString(key, value).apply()
    }

    fun get(): String {
        // Absent keys yield defaultValue; the elvis maps any null result to "".
        return instance().getString(key, defaultValue) ?: ""
    }
}
