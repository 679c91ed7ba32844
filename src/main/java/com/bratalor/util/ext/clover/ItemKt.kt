/*
 * Yields the item's price, treating a missing price as zero.
 */
package com.bratalor.util.ext.clover

import com.clover.sdk.v3.inventory.Item

fun Item.price(): Long {
    return price ?: 0
}
