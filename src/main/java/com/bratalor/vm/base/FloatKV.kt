/*
 * Same pattern for one float key, where get returns defaultValue, 0f unless given, while unset.
 */
package com.bratalor.vm.base

import android.content.Context

open class FloatKV(context: Context, private val key: String, private val defaultValue: Float = 0f) : BaseKV(context) {

    fun set(value: Float) {
        editor().putFloat(key, value).apply()
    }

    fun get(): Float {
        return instance().getFloat(key, defaultValue)
    }
}
