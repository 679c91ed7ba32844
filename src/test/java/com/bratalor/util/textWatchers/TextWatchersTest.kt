/*
 * Types digits one at a time into watched EditText fields and checks the text that
 * MoneyTextWatcher and DecimalTextWatcher leave.
 */
package com.bratalor.util.textWatchers

import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextWatchersTest {

    @After
    fun tearDown() = stopKoin()

    /** Types [digits] one at a time into a field that [watcher] watches; returns what it shows. */
    private fun typed(digits: String, watcher: (TextView) -> TextWatcher): String {
        val field = EditText(RuntimeEnvironment.getApplication())
        field.addTextChangedListener(watcher(field))
        digits.forEach { field.append(it.toString()) }
        return field.text.toString()
    }

    @Test
    fun moneyShowsTheMerchantsCurrencyAndDecimalItsPoint() {
        // Digits fill in from the right as cents: 4 reads $0.04 and 98765 reads $987.65.
        assertEquals("$0.04", typed("4") { MoneyTextWatcher(it) })
        assertEquals("$987.65", typed("98765") { MoneyTextWatcher(it) })
        // The second argument is the number of decimals: 12 with three reads 0.012, and with none,
        // leading zeros go, so 0042 reads 42.
        assertEquals("0.012", typed("12") { DecimalTextWatcher(it, 3) })
        assertEquals("42", typed("0042") { DecimalTextWatcher(it, 0) })
    }
}
