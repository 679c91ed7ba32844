/*
 * Helpers for splitting comma lists, dropping trailing empty pieces, turning digits into a number,
 * and matching email addresses.
 */
package com.bratalor.util.ext

import java.util.regex.Pattern

fun String.toList(): List<String> = split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().toList()

/**
 * Every non-digit is stripped first, so "$12.50" gives 1250; no digits or overflow gives 0.
 */
fun String.long(): Long = replace("[^0-9]".toRegex(), "").toLongOrNull() ?: 0

fun String.isEmail(): Boolean =
    Pattern.compile("^[a-zA-Z0-9.!#\$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))\$").matcher(this)
        .matches()
