/*
 * Holds a category with its item ids and selected items, builds one from a database cursor row,
 * and marks the uncategorized case with the reserved id "0".
 */
package com.bratalor.models

import android.database.Cursor
import com.bratalor.util.cursor.getText
import com.bratalor.util.ext.toList

data class Category(
        var id: String = "",
        var name: String? = null,
        var itemsId: List<String> = ArrayList(),
        var selectedItems: ArrayList<Item> = ArrayList(),
        var checked: Boolean = false
) {
    fun noCategory(): Boolean {
        return this.id == noCategoryId()
    }

    /**
     * Builds the sentinel that noCategory() recognises; itemsId and selectedItems start empty.
     */
    fun withoutCategory(): Category {
        return Category(id = noCategoryId(), name = "Uncategorized")
    }

    /**
     * Acts as a factory: the receiver's own fields are never read.
     */
    fun fromCursor(cursor: Cursor): Category {
        val id = cursor.getText("uuid")
        val name = cursor.getText("name")
        val itemsId = cursor.getText("items").toList()
        return Category(id = id, name = name, itemsId = itemsId)
    }

    private fun noCategoryId(): String {
        return "0"
    }
}
