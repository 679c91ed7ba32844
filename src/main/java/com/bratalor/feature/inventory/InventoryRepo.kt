/*
 * Reads categories and items for one account from the inventory content provider and turns each
 * cursor row into a Category or Item. Each query walks its cursor with moveToNext inside use, so
 * the cursor is released even if reading a row throws. allItems, findItems and findItem catch
 * every Throwable and return what they collected, or null. The other readers let exceptions reach
 * the caller, which is where InventoryPresenter catches them.
 */
package com.bratalor.feature.inventory

import android.accounts.Account
import android.content.Context

import com.clover.sdk.util.CloverAccount
import com.clover.sdk.v3.inventory.InventoryContract
import com.bratalor.models.Category
import com.bratalor.models.Item
import com.bratalor.util.cursor.getText
import com.bratalor.util.inventory.categoryCursor
import com.bratalor.util.inventory.itemCursor

import org.koin.core.component.KoinComponent

class InventoryRepo(
  private val context: Context,
  private val account: Account
) : KoinComponent {

  fun allItems(): ArrayList<Item> {
    val itemsArray: ArrayList<Item> = arrayListOf()
    try {
      context.itemCursor(account).use { cursor ->
        if (cursor != null) {
          while (cursor.moveToNext()) {
            val item = Item().fromCursor(cursor)
            itemsArray.add(item)
          }
        }
        cursor?.close()
      }
    } catch (ex: Throwable) {
      ex.printStackTrace()
    }
    return itemsArray
  }

  /**
   * Scans every item row and keeps only those whose itemId is in ids, setting mid on each; ids
   * with no matching row are just missing from the result.
   */
  fun findItems(mid: String, ids: Array<String>): ArrayList<Item> {
    val itemsArray: ArrayList<Item> = arrayListOf()
    try {
      context.itemCursor(account).use { cursor ->
        if (cursor != null) {
          while (cursor.moveToNext()) {
            val item = Item().fromCursor(cursor)
            if(ids.contains(item.itemId)){
              item.mid = mid
              itemsArray.add(item)
            }
          }
        }
        cursor?.close()
      }
    } catch (ex: Throwable) {
      ex.printStackTrace()
    }
    return itemsArray
  }


  /**
   * Takes the account from CloverAccount.getAccount and filters by uuid. It returns the first
   * matching row with categoryId "0" and mid set, or null when there is no row, the cursor is null
   * or anything throws.
   */
  fun findItem(id: String, mid: String): Item? {

    try {
      val cloverAccount = CloverAccount.getAccount(context)
      context.contentResolver.query(
        InventoryContract.Item.contentUriWithAccount(cloverAccount),
        null, "uuid = ?", arrayOf(id),
        "1"
      ).use { cursor ->
        cursor?.let {
          while (it.moveToNext()) {
            val item = Item().fromCursor(it)
            item.categoryId = "0"
            item.mid = mid
            it.close()
            return item
          }
        }
      }
    } catch (ex: Throwable) {
      ex.printStackTrace()
    }

    return null
  }

  fun itemsFromCategory(
    mid: String, category: Category, selectedItems: List<String>,
    nameFilter: String
  ): List<Item> {
    val itemsList: MutableList<Item> = arrayListOf()

    // The no-category entry is resolved by itemsWithoutCategory, which finds items by exclusion
    // rather than through the category's itemsId.
    if (category.noCategory()) return itemsWithoutCategory(mid, selectedItems, nameFilter)

    context.itemCursor(account).use { cursor ->
      if (cursor != null) {
        while (cursor.moveToNext()) {
          val item = Item().fromCursor(cursor, mid, category, selectedItems)
          // An item is kept only if the category lists its id and its lowercased name contains
          // nameFilter. For example, "Cola" passes the filter "col", and an empty filter matches
          // every name.
          if (category.itemsId.contains(item.itemId) &&
            item.name.lowercase().contains(nameFilter)
          ) {
            itemsList.add(item)
          }
        }
        cursor.close()
      }
    }
    return itemsList
  }

  val itemIds: List<String>
    get() {
      val itemIds: MutableList<String> = arrayListOf()

      context.itemCursor(account).use { cursor ->
        if (cursor != null) {
          while (cursor.moveToNext()) {
            itemIds.add(cursor.getText("uuid"))
          }
          cursor.close()
        }
      }
      return itemIds
    }

  fun getCategories(): List<Category> {

    // The synthetic no-category entry always comes first, so the list has at least one element
    // even when the cursor is null or has no rows.
    val categories: MutableList<Category> =
      arrayListOf(Category().withoutCategory())

    context.categoryCursor(account).use { cursor ->
      if (cursor != null) {
        while (cursor.moveToNext()) {
          categories.add(Category().fromCursor(cursor))
        }
        cursor.close()
      }
    }

    return categories
  }

  // Items that are not assigned to any category, matched against the name filter.
  private fun itemsWithoutCategory(
    mid: String, selectedList: List<String>,
    itemName: String
  ): List<Item> {
    // Holds the ids claimed by every real category; an item listed in several categories is added
    // once per category.
    val categorizedItems: MutableList<String> = arrayListOf()
    val withoutCategory = Category().withoutCategory()
    val categories: MutableList<Category> = arrayListOf(withoutCategory)
    val items: MutableList<Item> = arrayListOf()

    context.categoryCursor(account).use { cursor ->
      if (cursor != null) {
        while (cursor.moveToNext()) {
          val category = Category().fromCursor(cursor)
          categories.add(category)
          categorizedItems.addAll(category.itemsId)
        }
        cursor.close()
      }
    }

    context.itemCursor(account).use { cursor ->
      if (cursor != null) {
        while (cursor.moveToNext()) {
          val item = Item().fromCursor(cursor, mid, withoutCategory, selectedList)
          if (
            !categorizedItems.contains(item.itemId) &&
            item.name.lowercase().contains(itemName)
          ) {
            // The copy sets the placeholder category id and recomputes checked from selectedList,
            // so those fields do not depend on what fromCursor produced.
            items.add(
              item.copy(
                mid = mid,
                categoryId = withoutCategory.id,
                checked = selectedList.contains(item.itemId)
              )
            )
          }
        }
        cursor.close()
      }
    }
    return items
  }



  companion object {
    const val FIXED = "0"
    const val VARIABLE = "1"
    const val PER_UNIT = "2"
  }
}
