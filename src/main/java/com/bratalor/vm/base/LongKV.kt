/*
 * Wraps one long preference key, written with apply and read as defaultValue, 0 unless given, when
 * absent.
 */
package com.bratalor.vm.base

import android.content.Context

open class LongKV(context: Context, private val key: String, private val defaultValue: Long = 0) : BaseKV(context) {

    fun set(value: Long) {
        editor().putLong(key, value).apply()
    }

    fun get(): Long {
        return instance().getLong(key, defaultValue)
    }
}
