/*
 * Sets text colour from a colour resource id via the view's context.
 */
package com.bratalor.util.ext.view

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.textViewColor(color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}
