package com.bratalor.util.ext

import com.bratalor.CloverApp
import java.util.concurrent.TimeUnit

/**
 * Converts time milliseconds to seconds time unit.
 * @return the converted time in seconds.
 */
fun Long.toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this)

/**
 * Converts time milliseconds to minutes time unit.
 * @return the converted time in minutes.
 */
fun Long.toMinutes(): Long = TimeUnit.MILLISECONDS.toMinutes(this)

/**
 * Converts time milliseconds to hours time unit.
 * @return the converted time in hours.
 */
fun Long.toHours(): Long = TimeUnit.MILLISECONDS.toHours(this)

/**
 * Converts time milliseconds to days time unit.
 * @return the converted time in days.
 */
fun Long.toDays(): Long = TimeUnit.MILLISECONDS.toDays(this)

/**
 * Convert price in cents to a monetary string prefixed with the app currency symbol
 * @return String
 */
fun Long.asMoney(): String {
    // The sign is dropped: -1234 and 1234 both give "12.34". The default locale decides the
    // decimal separator.
    val price: String = String.format("%.2f", if (this < 0) (-1 * this) / 100.0 else this / 100.0)
    return CloverApp.currency + price
}
