/*
 * Callbacks between the inventory screen, its presenter and its adapters. In InventoryActivity,
 * onItemSelected forwards to the presenter, while itemSelected applies the choice.
 */
package com.bratalor.feature.inventory

import com.bratalor.models.Category
import com.bratalor.models.Item

interface InventoryImpl {

    fun onError(error: String)

    fun onCategoriesLoaded(categories: List<Category>)

    fun onItemsLoaded(category: Category, items: List<Item>)

    fun startCategoriesLoading()

    fun endCategoriesLoading()

    fun startItemsLoading()

    fun endItemsLoading()

    fun onCategorySelected(category: Category)

    fun onItemSelected(item: Item)

    fun itemSelected(item: Item)
}
