/*
 * Drives the inventory screen: each method runs its work inside async and reports back through the
 * InventoryImpl callbacks. Both loaders call the start callback before the repository, put the end
 * callback in finally so it runs after success and failure alike, and send any exception's message
 * to onError.
 */
package com.bratalor.feature.inventory

import com.bratalor.base.BasePresenter
import com.bratalor.models.Category
import com.bratalor.models.Item
import com.bratalor.util.async
import com.bratalor.util.ext.clover.id
import com.bratalor.util.ext.message

class InventoryPresenter(private val itemsImpl: InventoryImpl) : BasePresenter() {

  fun loadCategories() {

    async {
      try {
        itemsImpl.startCategoriesLoading()
        val repo = InventoryRepo(context, merchant.account)
        val categories = repo.getCategories()
        itemsImpl.onCategoriesLoaded(categories)

      } catch (e: Exception) {
        e.printStackTrace()
        itemsImpl.onError(e.message())
      } finally {
        itemsImpl.endCategoriesLoading()
      }
    }
  }

  fun loadItems(category: Category, selectedItems: List<String>, itemName: String) {

    async {
      try {
        itemsImpl.startItemsLoading()
        // The name filter is lowercased here because the repository compares it with lowercased
        // item names, so matching ignores case.
        val itemsList = InventoryRepo(context, merchant.account)
          .itemsFromCategory(merchant.id(), category, selectedItems, itemName.lowercase())

        itemsImpl.onItemsLoaded(category, itemsList)
      } catch (e: Exception) {
        // On failure onItemsLoaded is skipped and the error is shown instead.
        e.printStackTrace()
        itemsImpl.onError(e.message())
      } finally {
        itemsImpl.endItemsLoading()
      }
    }
  }


  fun itemSelected(item: Item) {
    async {
      itemsImpl.itemSelected(item)
    }
  }
}
