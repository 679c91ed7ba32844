/*
 * Reads cursor values by column name instead of index; getText turns a null value into an empty
 * string.
 */
package com.bratalor.util.cursor

import android.database.Cursor

fun Cursor.getText(columnName: String): String = getString(getColumnIndex(columnName)) ?: ""

fun Cursor.getInt(columnName: String): Int = getInt(getColumnIndex(columnName))

fun Cursor.getDouble(columnName: String): Double = getDouble(getColumnIndex(columnName))

fun Cursor.getLong(columnName: String): Long = getLong(getColumnIndex(columnName))
