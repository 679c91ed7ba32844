/*
 * Extensions that report EditText text after each edit, read it as string, float or long, and
 * replace it with the cursor at the end.
 */
package com.bratalor.util.ext.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.bratalor.util.ext.long

fun EditText.afterChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable yields the string "null", via Kotlin's nullable toString.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    })
}

/**
 * Whitespace-only text counts as empty.
 */
fun EditText.empty() = text().trim().length == 0
fun EditText.text() = text.toString()
/**
 * Only empty text gives 0f; other non-numeric text makes toFloat throw NumberFormatException.
 */
fun EditText.float() = if (text().isEmpty()) 0f else text().toFloat()
fun EditText.long() = text().long()
fun EditText.clear(): EditText {
    setText("")
    // text() re-reads the field, so the cursor lands after the new text.
    setSelection(text().length)
    return this
}
fun EditText.set(text:String): EditText {
    setText(text)
    setSelection(text().length)
    return this
}
