/*
 * Reacts to a line item being added to an order. On a background task it first removes order lines
 * whose item stock can't cover them, then checks whether the added item needs age verification.
 * Stock trimming runs only when the merchant has stock tracking on and a locally stored switch is
 * also on. It reads stock and price type for each item from the inventory content provider,
 * deletes excess lines through the order connector, and shows one alert per deleted line. The age
 * check looks up the item's rule in local DAOs and opens a dialog activity when the order has no
 * matching verification.
 */
package com.priraren.features.engine

import android.accounts.Account
import android.content.Intent
import com.priraren.data.kv.CheckStockCountKV
import com.priraren.features.base.BasePresenter
import com.priraren.features.engine.ageVerifyDialog.AgeVerifyDialogActivity
import com.priraren.models.AgeVerify
import com.priraren.utils.lineItems
import com.clover.sdk.v3.inventory.InventoryContract
import com.clover.sdk.v3.order.LineItem
import com.bratalor.models.Item
import com.bratalor.util.Alert
import com.bratalor.util.async
import kotlinx.coroutines.runBlocking
import kotlin.math.roundToInt

class EventsPresenter : BasePresenter() {

    fun proceedItemAdded(orderId: String, lineItemId: String) {
        async {
            val account = merchant.account
            val isStockTrack = CheckStockCountKV(context).get()

            // proceedCheckStockCount blocks until it finishes, so stock trimming completes before
            // the age check runs; the age check runs whether or not trimming happened.
            if (merchant.isTrackStockEnabled && isStockTrack) {
                proceedCheckStockCount(account, orderId)
            }

            checkAgeVerify(orderId, lineItemId)
        }
    }

    private fun proceedCheckStockCount(cloverAccount: Account, orderId: String) = runBlocking {
        val deletedItems: ArrayList<LineItem> = arrayListOf()

        println("deletedItems $deletedItems")

        try {
            val order = orderConnector.getOrder(orderId)

            val allLineItems = order.lineItems()

            // Lines without an item are grouped together under an empty-string key, and that key
            // is still queried like any other item id.
            allLineItems.groupBy { lineItem -> lineItem.item?.id ?: "" }.forEach { (itemId, listOfLineItems) ->
                val currentStockCount = checkStockCount(cloverAccount, itemId)
                val priceType = checkPriceType(cloverAccount, itemId)

                // FIXED and VARIABLE items count one per line. PER_UNIT sums unitQty (a missing
                // value counts as 1) and divides by 1000, so lines with 1500 and 2500 give 4.0.
                val orderItemCount = when (priceType) {
                    Item.PriceType.FIXED -> listOfLineItems.size.toDouble()
                    // unit quantities are counted in thousandths
                    Item.PriceType.PER_UNIT -> listOfLineItems.fold(0) { acc: Int, lineItem: LineItem -> acc + (lineItem.unitQty ?: 1) }.toDouble() / 1000.0
                    else -> listOfLineItems.size.toDouble()
                }

                // A null stock means the provider returned no stock row, so the group is left
                // untouched.
                if (currentStockCount != null) {
                    if (currentStockCount < orderItemCount) {
                        when (priceType) {
                            Item.PriceType.FIXED -> {
                                // Deletes the first (ordered minus stock) lines. For example, 5
                                // lines with stock 3.0 remove 2 lines, and stock 2.5 gives 2.5,
                                // which rounds up to 3 lines.
                                val deleteItemsWithFixedPrice =
                                        listOfLineItems.take((orderItemCount - currentStockCount).roundToInt())

                                deletedItems.addAll(deleteItemsWithFixedPrice)
                                deleteItemFromOrder(order.id, deleteItemsWithFixedPrice.map { it.id })
                            }

                            else -> {
                                // For non-FIXED items only the group's last line is removed,
                                // however large the shortfall is.
                                listOfLineItems.last().let { lineItem ->
                                    deletedItems.add(lineItem)
                                    deleteItemFromOrder(order.id, arrayListOf(lineItem.id))
                                }
                            }
                        }
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Runs even after an exception, so every line collected before the failure still gets
            // its alert.
            deletedItems.forEach { showAlert(it) }
        }
    }

    private fun checkStockCount(cloverAccount: Account, itemId: String): Double? {
        val itemStockUri = InventoryContract.ItemStock.contentUriWithAccount(cloverAccount)
        var stockCount: Double? = null

        // The query passes "1" as the sort-order argument. Because the loop overwrites stockCount
        // on each row, the last row wins, and a missing or unparsable quantity becomes 0.0. If no
        // row comes back, the result stays null.
        context.contentResolver.query(itemStockUri, null, "item_uuid = ?", arrayOf(itemId), "1")?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    stockCount = (it.getString(it.getColumnIndex("quantity")) ?: "0").toDoubleOrNull()
                            ?: 0.0
                }

            }
        }
        return stockCount
    }

    private fun checkPriceType(cloverAccount: Account, itemId: String): Item.PriceType {
        val itemUri = InventoryContract.Item.contentUriWithAccount(cloverAccount)

        // FIXED is the result when there is no row or the price_type string matches no known type.
        var priceType = Item.PriceType.FIXED

        context.contentResolver.query(itemUri, null, "uuid = ?", arrayOf(itemId), "1")?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    val type: String =
                            it.getString(it.getColumnIndex("price_type")) ?: Item.PriceType.FIXED.type
                    priceType = when (type) {
                        Item.PriceType.FIXED.type -> Item.PriceType.FIXED
                        Item.PriceType.VARIABLE.type -> Item.PriceType.VARIABLE
                        Item.PriceType.PER_UNIT.type -> Item.PriceType.PER_UNIT
                        else -> Item.PriceType.FIXED
                    }
                }

            }
        }
        return priceType
    }


    private fun deleteItemFromOrder(orderId: String, lineItemsIds: List<String>) {
        orderConnector.deleteLineItems(orderId, lineItemsIds)
    }


    private fun checkAgeVerify(orderId: String, lineItemId: String) {
        runBlocking {
            val order = orderConnector.getOrder(orderId)
            val lineItemsList = order.lineItems()

            val lineItem = lineItemsList.firstOrNull { it.id == lineItemId }

            // Only the line with the given id is checked; if that line or its item is missing,
            // nothing happens.
            if (lineItem?.item?.id != null) {
                val itemId = lineItem.item.id

                // If the item has no age rule, or its rule id doesn't resolve, no dialog is shown.
                val findItem = ageVerifyItemsDao.findByItemId(itemId) ?: return@runBlocking
                val ageVerify = ageVerifyDao.findById(findItem.ageVerifyId) ?: return@runBlocking

                // Any record the DAO returns for this order and the rule's minAge counts as
                // already verified, so the dialog is not shown again.
                val isVerifiedForCurrentOrderAge =
                        ageVerifiedDao.findByOrderIdAndAgeMoreThan(orderId, ageVerify.minAge).isNotEmpty()

                if (isVerifiedForCurrentOrderAge) {
                    println("Age Verified!")
                    return@runBlocking
                } else {
                    showAgeVerifyDialog(orderId, ageVerify)
                    return@runBlocking
                }

            } else {
                return@runBlocking
            }
        }
    }

    private fun showAgeVerifyDialog(orderId: String, ageVerify: AgeVerify) {
        val intent = Intent(context, AgeVerifyDialogActivity::class.java)

        with(intent) {
            putExtra("orderId", orderId)
            putExtra("ageVerify", ageVerify)
            // NEW_TASK lets the activity start from a non-activity context. Combined with it,
            // CLEAR_TASK clears any existing task for the activity first.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent, null)
    }


    private fun showAlert(deletedItem: LineItem) {
        Alert.show(context, "You don't have enough stock count of the '${deletedItem.name}' item")
    }

    fun clearAppliedAges() {
        // Exceptions from deleteAll are printed and swallowed, so the caller gets no signal that
        // clearing failed.
        async {
            try {
                ageVerifiedDao.deleteAll()

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
