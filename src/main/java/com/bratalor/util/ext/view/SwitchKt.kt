/*
 * Forwards only the new checked state to the callback.
 */
package com.bratalor.util.ext.view

import android.widget.CompoundButton

fun CompoundButton.onChange(onChange: (Boolean) -> Unit) {
    setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
}
