/*
 * Merchant accessors that swap missing fields for display defaults such as "--", "Not set" or an
 * empty string.
 */
package com.bratalor.util.ext.clover

import com.clover.sdk.v1.merchant.Merchant
import com.clover.sdk.v1.merchant.MerchantAddress

fun Merchant.id() = id ?: "--"
fun Merchant.name() = name ?: "--"

fun Merchant.phone() = phoneNumber ?: "Not set"

/**
 * Takes the second pipe-separated part of the account name, with spaces and "(DEV)" removed but no
 * trim.
 */
fun Merchant.email() = account?.name
    ?.split(Regex("\\|"))
    ?.dropLastWhile { it.isEmpty() }
    ?.toTypedArray()
    ?.let { it[1] }
    ?.replace(" ", "")
    ?.replace("(DEV)", "") ?: "Not set"

fun Merchant.zip() = (address ?: MerchantAddress()).zip ?: ""
fun Merchant.city() = (address ?: MerchantAddress()).city ?: ""
fun Merchant.state() = (address ?: MerchantAddress()).state ?: ""
/**
 * Joins non-empty lines with ", ": "1 Main", "", "Suite 2" gives "1 Main, Suite 2"; a line whose
 * read fails is skipped.
 */
fun Merchant.address(): String {
    var result = ""

    try {
        if ((address.address1 ?: "").length > 0) {
            result += address.address1
        }
    } catch (ignored: Exception) {
    }

    try {
        if ((address.address2 ?: "").length > 0) {
            if (result.length > 0) result += ", "
            result += address.address2
        }
    } catch (ignored: Exception) {
    }

    try {
        if ((address.address3 ?: "").length > 0) {
            if (result.length > 0) result += ", "
            result += address.address3
        }
    } catch (ignored: Exception) {
    }

    return result
}
