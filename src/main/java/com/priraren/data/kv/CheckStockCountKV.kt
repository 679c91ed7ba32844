/*
 * Stores a single stock-count flag in the FlutterSharedPreferences file under a flutter.-prefixed
 * key, the layout that Flutter's shared_preferences plugin reads; when absent, the flag reads as
 * false.
 */
package com.priraren.data.kv

import android.content.Context
import android.content.SharedPreferences

class CheckStockCountKV(private val context: Context) {
    fun get(): Boolean {
        val sharedPref: SharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("flutter.checkStockCount", false)
    }

    fun set(enabled: Boolean) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putBoolean("flutter.checkStockCount", enabled)
            // apply saves asynchronously, but in-process reads see the change at once.
            apply()
        }
    }
}
