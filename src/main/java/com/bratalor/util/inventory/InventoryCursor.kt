/*
 * Context extensions that query the content resolver for items or categories of one account, with
 * no projection, selection or sort order. Each returns the resolver's cursor, which may be null,
 * and the caller must close it.
 */
package com.bratalor.util.inventory

import android.accounts.Account
import android.content.Context
import android.database.Cursor

import com.clover.sdk.v3.inventory.InventoryContract

fun Context.itemCursor(
    account: Account
): Cursor? {

    val uri = InventoryContract.Item.contentUriWithAccount(account)

    return contentResolver.query(
        uri,
        null,
        null,
        null,
        null // sortOrder
    )
}

fun Context.categoryCursor(
    account: Account
): Cursor? {

    val uri = CategoryContract.Category.contentUriWithAccount(account)

    return contentResolver.query(
        uri,
        null,
        null,
        null,
        null // sortOrder
    )
}
