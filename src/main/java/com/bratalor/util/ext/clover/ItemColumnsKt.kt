package com.bratalor.util.ext.clover

import android.database.Cursor

import com.bratalor.util.cursor.getInt
import com.bratalor.util.cursor.getText

/**
 * These read the current cursor row by column name. Price uses getInt; the other columns use
 * getText.
 */
@Deprecated(message = "use Inventory feature")
fun Cursor.clId() = getText(this, "uuid")
@Deprecated(message = "use Inventory feature")
fun Cursor.clName() = getText(this, "name")
@Deprecated(message = "use Inventory feature")
fun Cursor.clCode() = getText(this, "code")
@Deprecated(message = "use Inventory feature")
fun Cursor.clPrice() = getInt(this, "price")
@Deprecated(message = "use Inventory feature")
fun Cursor.clPriceType() = getText(this, "price_type")
@Deprecated(message = "use Inventory feature")
fun Cursor.clUnitName() = getText(this, "unit_name")
