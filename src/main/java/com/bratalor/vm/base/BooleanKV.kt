/*
 * Wraps one boolean preference key: set saves asynchronously via apply, and absent keys read as
 * defaultValue.
 */
package com.bratalor.vm.base

import android.content.Context

open class BooleanKV(context: Context, private val key: String, private val defaultValue: Boolean = false) : BaseKV(context) {

    fun set(value: Boolean) {
        editor().putBoolean(key, value).apply()
    }

    fun get(): Boolean {
        return instance().getBoolean(key, defaultValue)
    }
}
