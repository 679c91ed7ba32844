/*
 * Deprecated readers that pull item fields from the cursor's current row by column name through
 * the shared getText and getInt helpers.
 */
package com.bratalor.util.ext.clover

import android.database.Cursor

import com.bratalor.util.cursor.getInt
import com.bratalor.util.cursor.getText

@Deprecated(message = "use Inventory feature")
fun Cursor.clId() = getText("uuid")
@Deprecated(message = "use Inventory feature")
fun Cursor.clName() = getText("name")
@Deprecated(message = "use Inventory feature")
fun Cursor.clCode() = getText("code")
/**
 * Price is read as an integer column, unlike the text columns around it.
 */
@Deprecated(message = "use Inventory feature")
fun Cursor.clPrice() = getInt("price")
@Deprecated(message = "use Inventory feature")
fun Cursor.clPriceType() = getText("price_type")
@Deprecated(message = "use Inventory feature")
fun Cursor.clUnitName() = getText("unit_name")
