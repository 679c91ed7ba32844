/*
 * Reads the merchant's default currency code from the Clover merchants content provider for the
 * current Clover account and turns it into a display symbol. It returns "$" when there is no
 * cursor or no matching row, and the device locale's symbol when an exception is thrown.
 */
package com.bratalor.util

import android.content.Context
import android.net.Uri
import com.clover.sdk.util.CloverAccount
import com.bratalor.util.cursor.getText
import java.util.Currency
import java.util.Locale

fun Context.currency(): String {
    return try {
        val account = CloverAccount.getAccount(this)

        val propertyUri =
            Uri.withAppendedPath(Uri.parse("content://com.clover.merchants"), "properties")
                .buildUpon()
        // The provider query is scoped to this account by passing its name and type as query
        // parameters.
        propertyUri.appendQueryParameter("account_name", account.name)
        propertyUri.appendQueryParameter("account_type", account.type)

        val cursor = this.contentResolver.query(propertyUri.build(), null, null, null, null)

        var currency: String = "$"

        cursor.use {
            // No cursor: keep the default symbol
            if (it != null) {
                while (it.moveToNext()) {
                    val name = it.getText("name")
                    // Quotes are stripped before Currency.getInstance parses the code, so a stored
                    // value of "EUR" in quotes becomes EUR.
                    val value = it.getText("value").replace("\"", "")

                    if (name == "defaultCurrency")
                        // If several defaultCurrency rows exist, the last one wins. An unknown
                        // code throws and lands in the catch below.
                        currency = Currency.getInstance(value).symbol
                }
                it.close()
            }
        }

        currency
    } catch (ex: Exception) {
        ex.printStackTrace()
        // On the fallback path the symbol comes from the currency of the device's default locale.
        Currency.getInstance(Locale.getDefault()).symbol ?: "$"
    }

}
