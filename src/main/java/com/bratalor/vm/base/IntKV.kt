package com.bratalor.vm.base

import android.content.Context

open class IntKV(context: Context, private val key: String, private val defaultValue: Int = 0) : BaseKV(context) {

    fun set(value: Int) {
        editor().putInt(key, value).apply()
    }

    /**
     * An absent key yields defaultValue, which is 0 unless given.
     */
    fun get(): Int {
        return instance().getInt(key, defaultValue)
    }
}
