/*
 * Shows a list of Item rows as cards, each with a name and a currency-prefixed price, and colors
 * each card by its checked flag. A tap goes through onSelected, which turns away variable-price
 * items and otherwise passes the item to InventoryImpl.onItemSelected. Rejected taps are reported
 * through InventoryImpl.onError. The adapter only reads checked and never changes it, so card
 * colors change only when the owner rebinds.
 */
package com.bratalor.feature.inventory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bratalor.R
import com.bratalor.models.Item
import com.bratalor.util.currency
import com.bratalor.util.ext.color
import com.bratalor.util.ext.view.onClick

class ItemsAdapter(
    private val context: Context,
    private val items: List<Item>,
    private val selectMultiple: Boolean,
    private val inventoryImpl: InventoryImpl,
    private val currency: String = context.currency()
) : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

    /**
     * The three colors are resolved once from the constructor's context and reused on every bind.
     */
    private val whiteColor = context.color(android.R.color.white)
    private val blackColor = context.color(android.R.color.black)
    private val accentColor = context.color(R.color.colorAccent)

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position is its own view type, so a holder is only recycled for the same position and
     * onCreateViewHolder runs once per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.row_layout_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // There is no separator: a currency of "$" and a price() of "4.50" give "$4.50".
        val price = currency + item.price()

        holder.name.text = item.name
        holder.price.text = price

        // Both branches set all three colors, because a recycled holder keeps whatever colors its
        // previous bind left.
        if (item.checked) {
            holder.cardView.setCardBackgroundColor(accentColor)
            holder.name.setTextColor(whiteColor)
            holder.price.setTextColor(whiteColor)
        } else {
            holder.cardView.setCardBackgroundColor(whiteColor)
            holder.name.setTextColor(blackColor)
            holder.price.setTextColor(blackColor)
        }

        holder.cardView.onClick {
            // In multi-select mode every tap is forwarded, even on a checked card. In single mode
            // only unchecked items are forwarded.
            if (selectMultiple) {
                onSelected(item)
            } else {
                if (!item.checked) {
                    onSelected(item)
                } else {
                    inventoryImpl.onError("This item already added")
                }
            }
        }
    }

    /**
     * Variable-price items are rejected with an error and never reach onItemSelected.
     */
    private fun onSelected(item: Item) {
        if (item.priceType == Item.PriceType.VARIABLE.type) {
            inventoryImpl.onError("Variable items does not support right now")
            return
        }
        inventoryImpl.onItemSelected(item)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cardView: CardView = view.findViewById(R.id.cardView)
        var name: TextView = view.findViewById(R.id.itemName)
        var price: TextView = view.findViewById(R.id.price)
    }
}
