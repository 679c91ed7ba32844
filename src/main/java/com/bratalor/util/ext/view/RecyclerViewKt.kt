/*
 * Inflates a layout id with this parent's params, without attaching it.
 */
package com.bratalor.util.ext.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.init(id: Int): View = LayoutInflater.from(context).inflate(id, this, false)
