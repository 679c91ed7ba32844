/*
 * Formats a text field as an amount with two decimal places after an edit that leaves the text not
 * matching a dollar-prefixed amount pattern. It keeps only the digits, trims or zero-pads them to
 * at least three and inserts a point, so 1234 becomes 12.34. It writes the result back with the
 * currency symbol in front while the watcher is detached.
 */
package com.bratalor.util.textWatchers

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.widget.TextView

import com.bratalor.util.currency

class MoneyTextWatcher(
    private val textField: TextView,
    private val currencySymbol: String = textField.context.currency()) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(s: Editable) {

        if (!s.toString().matches("^\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?$".toRegex())) {
            textField.removeTextChangedListener(this)
            val userInput = s.toString().replace("[^\\d]".toRegex(), "")
            val cashInputBuilder = StringBuilder(userInput)

            while (cashInputBuilder.length > 3 && cashInputBuilder[0] == '0') {
                cashInputBuilder.deleteCharAt(0)
            }
            while (cashInputBuilder.length < 3) {
                cashInputBuilder.insert(0, '0')
            }
            cashInputBuilder.insert(cashInputBuilder.length - 2, '.')
            textField.text = cashInputBuilder.toString()
            textField.setTextKeepState(currencySymbol  + cashInputBuilder.toString())
            // The offset counts the digits plus one character, so the cursor lands at the end only
            // when the symbol is one character long.
            Selection.setSelection(textField.text as Spannable, cashInputBuilder.toString().length+1)
            textField.addTextChangedListener(this)
        }
    }


}
