/*
 * Helpers for visibility on the main dispatcher, lambda click and long-click listeners, and
 * background colour from a resource id.
 */
package com.bratalor.util.ext.view

import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each call launches in a new scope, so the change applies later.
 */
fun View.visible() = CoroutineScope(Dispatchers.Main).launch { visibility = View.VISIBLE }
fun View.hide()  = CoroutineScope(Dispatchers.Main).launch { visibility = View.GONE }
fun View.onClick(unit: () -> Unit) = setOnClickListener { unit() }
/**
 * Always returns true, consuming the long press.
 */
fun View.onLongClick(unit: () -> Unit) = setOnLongClickListener {
    return@setOnLongClickListener let {
        unit()
        true
    }
}
fun View.setViewColor(color: Int) {
    setBackgroundColor(ContextCompat.getColor(context, color))
}
