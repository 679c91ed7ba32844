/*
 * Shows a category list and an item grid for picking inventory items. Each category selection or
 * search text change asks the presenter to load items for the current category, name filter and
 * selected ids. In single mode, tapping an item returns it as the result. In multiple mode, taps
 * toggle ids in selectedItems until the confirm button returns the whole list.
 */
package com.bratalor.feature.inventory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import com.bratalor.R
import com.bratalor.base.BaseActivity
import com.bratalor.models.Category
import com.bratalor.models.Item
import com.bratalor.util.Screen
import com.bratalor.util.ext.view.hide
import com.bratalor.util.ext.view.onClick
import com.bratalor.util.ext.view.visible
import kotlinx.android.synthetic.main.activity_set_items.*

class InventoryActivity : BaseActivity(), InventoryImpl {

    private lateinit var presenter: InventoryPresenter
    private var multipleSelection = false
    // Holds item ids rather than items. It is read from the launching intent, sent with every load
    // and returned on confirm.
    private lateinit var selectedItems: ArrayList<String>
    private var items: List<Item> = ArrayList()
    // This is set only by onCategorySelected. A search before categories have loaded only keeps
    // the name, which the first selected category then uses.
    private var category: Category? = null
    private var itemName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_items)
        presenter = InventoryPresenter(this)

        selectedItems = intent.extras?.getStringArrayList("selectedItems") ?: arrayListOf()
        multipleSelection = intent.extras?.getBoolean("multipleSelection") ?: false
        if(multipleSelection) {
            confirmButton.visible()
            confirmButton.onClick { confirmSelected() }
        } else {
            confirmButton.hide()
        }

        categoryList.layoutManager = GridLayoutManager(this, 1)
        // Tablets get three item columns, other screens two.
        itemsList.layoutManager = GridLayoutManager(this, if(Screen.tablet(this)) 3 else 2)

        searchView.onClick { searchView.isIconified = false }
        // Every keystroke triggers a reload, not just a submit. Returning false leaves the
        // SearchView's own handling in place.
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(name: String): Boolean {
                itemName = name
                category?.let { presenter.loadItems(it, selectedItems, itemName) }
                return false
            }

            override fun onQueryTextChange(name: String): Boolean {
                itemName = name
                category?.let { presenter.loadItems(it, selectedItems, itemName) }
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Categories reload on every resume. The new CategoryAdapter reselects the first category,
        // so any earlier category choice is reset.
        presenter.loadCategories()
    }

    override fun onItemSelected(item: Item) {
        presenter.itemSelected(item)
    }

    override fun onCategorySelected(category: Category) {
        this.category = category
        presenter.loadItems(category, selectedItems, itemName)
    }

    override fun onCategoriesLoaded(categories: List<Category>) {
        // runOnUiThread lets the presenter deliver this from any thread, since the adapter is set
        // on the view.
        runOnUiThread { categoryList.adapter = CategoryAdapter(this, categories, this) }
    }

    override fun onItemsLoaded(category: Category, items: List<Item>) {
        runOnUiThread {
            this.items = items
            itemsList.adapter = ItemsAdapter(this, items, multipleSelection, this)
        }
    }

    override fun startCategoriesLoading() {
        loadingCategory.visible()
    }

    override fun endCategoriesLoading() {
        loadingCategory.hide()
    }

    override fun startItemsLoading() {
        loadingItems.visible()
    }

    override fun endItemsLoading() {
        loadingItems.hide()
    }

    // In multiple mode, the id's presence in selectedItems decides the toggle, and item.checked is
    // kept in step for the grid. In single mode, the item goes back under the "item" key and the
    // screen closes.
    override fun itemSelected(item: Item) {
        runOnUiThread {
            if(multipleSelection) {
                val pos = selectedItems.indexOf(item.itemId)
                if (pos == -1) {
                    selectedItems.add(item.itemId)
                    item.checked = true
                } else {
                    selectedItems.removeAt(pos)
                    item.checked = false
                }
                itemsList.adapter?.notifyDataSetChanged()
            } else {
                val intent = Intent()
                intent.putExtra("item", item)
                setResult(Activity.RESULT_OK, intent)
                onBackPressed()
            }
        }
    }

    private fun confirmSelected() {
        runOnUiThread {
            val intent = Intent()
            // The list is returned under the same "selectedItems" key it arrived with, so the
            // caller can pass it straight back in.
            intent.putExtra("selectedItems", selectedItems)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }
}
