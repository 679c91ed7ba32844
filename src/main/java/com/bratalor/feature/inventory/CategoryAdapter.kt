/*
 * Lists categories in a RecyclerView and keeps exactly one of them checked. A selection, whether
 * the initial one or a tap, flows through select, which redraws every row and reports the category
 * to the InventoryImpl listener.
 */
package com.bratalor.feature.inventory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bratalor.R
import com.bratalor.models.Category
import com.bratalor.util.ext.view.onClick

class CategoryAdapter(private val context: Context, private val categories: List<Category>, private val inventoryImpl: InventoryImpl)
    : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    /**
     * This selects the first category during construction, so the listener starts loading items as
     * soon as the adapter exists. An empty category list makes first() throw.
     */
    init {
        select(categories.first())
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_layout_category, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        // The colours are reapplied on every bind because recycled holders keep whatever colours
        // the previous row left them.
        if(category.checked) {
            holder.categoryLabel.setTextColor(getColor(android.R.color.white))
            holder.categoryView.setBackgroundColor(getColor(R.color.colorAccent))
        } else {
            holder.categoryLabel.setTextColor(getColor(android.R.color.black))
            holder.categoryView.setBackgroundColor(getColor(android.R.color.transparent))
        }
        holder.categoryLabel.text = category.name
        // The click handler is replaced on each bind, so a recycled view always selects the
        // category it currently shows.
        holder.categoryView.onClick { select(category) }
    }

    private fun getColor(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    /**
     * Clearing every flag before setting one keeps exactly one category checked. The full-data
     * notify then recolours both the old row and the new row.
     */
    private fun select(category: Category) {
        categories.forEach { it.checked = false }
        category.checked = true
        notifyDataSetChanged()
        inventoryImpl.onCategorySelected(category)
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var categoryView: ConstraintLayout = view.findViewById(R.id.categoryView)
        var categoryLabel: TextView = view.findViewById(R.id.categoryName)
    }
}
