/*
 * Adds chainable selection and a position-only selection listener to Spinner.
 */
package com.bratalor.util.ext

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

fun Spinner.select(position: Int): Spinner {
    setSelection(position)
    return this
}

/**
 * Replaces any listener already set; onNothingSelected does nothing, so only selections reach
 * onChange.
 */
fun Spinner.onChange(onChange: (position: Int) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            onChange(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }
}
