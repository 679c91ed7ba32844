/*
 * Gives subclasses the default shared preferences for the stored context, and a fresh editor on
 * each call.
 */
package com.bratalor.vm.base

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

open class BaseKV(private val context: Context) {

    fun instance(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun editor(): SharedPreferences.Editor {
        return instance().edit()
    }
}
