/*
 * Reformats a text field after an edit into a number with point decimal places, unless the text
 * already matches a dollar-prefixed amount pattern. It keeps only digits, trims leading zeros and
 * pads with zeros, then inserts the decimal point. It detaches itself while writing the result
 * back, so its own write does not call it again, and then moves the cursor to the end.
 */
package com.bratalor.util.textWatchers

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.widget.TextView

class DecimalTextWatcher(
    private val textField: TextView,
    private val point: Int = 2) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(s: Editable) {

        if (!s.toString().matches("^\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?$".toRegex())) {
            val userInput = s.toString().replace("[^\\d]".toRegex(), "")
            val cashInputBuilder = StringBuilder(userInput)

            // With point 2, typed 0012 trims to 012 and becomes 0.12, while 5 pads to 005 and
            // becomes 0.05.
            while (cashInputBuilder.length > point+1 && cashInputBuilder[0] == '0') {
                cashInputBuilder.deleteCharAt(0)
            }
            while (cashInputBuilder.length < point+1) {
                cashInputBuilder.insert(0, '0')
            }
            if (point > 0) {
                cashInputBuilder.insert(cashInputBuilder.length - point, '.')
            }
            textField.removeTextChangedListener(this)
            textField.text = cashInputBuilder.toString()
            textField.setTextKeepState(cashInputBuilder.toString())
            textField.addTextChangedListener(this)
            Selection.setSelection(textField.text as Spannable, cashInputBuilder.toString().length)
        }
    }
}
