/*
 * Null-safe Clover Order helpers: missing lists and notes become empty values.
 */
package com.priraren.utils

import com.clover.sdk.v3.order.Discount
import com.clover.sdk.v3.order.LineItem
import com.clover.sdk.v3.order.Order

fun Order.hasCharge(): Boolean {
    return serviceCharge != null
}

fun Order.lineItems(): List<LineItem> {
    return lineItems ?: arrayListOf()
}

fun Order.has(discount: Discount): Boolean {
    // Matches on name, percentage and amount together; a null discount list counts as empty and
    // yields false.
    return (discounts ?: arrayListOf()).find {
        it.name == discount.name &&
                it.percentage == discount.percentage &&
                it.amount == discount.amount
    } != null
}

fun Order.note(): String {
    return note ?: ""
}
