/*
 * Reformats a date field after digits are typed. onTextChanged sets digitsTyped when the edit only
 * inserted digits, and afterTextChanged consumes that flag. selfChange stops the watcher's own
 * rewrite from being handled as new input.
 */
package com.priraren.features.engine.ageVerifyDialog

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher

/**
 * Formats typed digits as MM/dd/yy or MM/dd/yyyy. Only digits typed onto the text are
 * reformatted; deletions and text set with slashes (a scanned date) are left as they are.
 */
class DateTextWatcher : TextWatcher {

    private var digitsTyped = false
    private var selfChange = false

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (selfChange) return
        // count > before means the text grew, so a deletion or an equal-length replacement clears
        // the flag.
        digitsTyped = count > before &&
                charSequence.subSequence(start, start + count).all { it.isDigit() }
    }

    override fun afterTextChanged(s: Editable) {
        if (selfChange || !digitsTyped) return
        digitsTyped = false

        val text = s.toString()
        // Slashes anywhere but after the month and the day were not put there by this watcher
        if (text.indices.any { text[it] == '/' && it != 2 && it != 5 }) return

        // For example, typing 3 after 12 gives text "123", digits "123" and formatted "12/3", so
        // the field is rewritten. A ninth digit is dropped.
        val digits = text.filter { it.isDigit() }.take(8)
        val formatted = listOf(digits.take(2), digits.drop(2).take(2), digits.drop(4))
            .filter { it.isNotEmpty() }
            .joinToString("/")

        if (formatted != text) {
            // The Editable is rewritten in place, so the change must not be handled again.
            selfChange = true
            s.replace(0, s.length, formatted)
            selfChange = false
            // The cursor goes to the end because added slashes shift the typed position.
            Selection.setSelection(s, s.length)
        }
    }
}
