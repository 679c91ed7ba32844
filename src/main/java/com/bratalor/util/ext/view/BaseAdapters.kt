/*
 * Base RecyclerView adapter whose item count is the list size.
 */
package com.bratalor.util.ext.view

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapters<T: RecyclerView.ViewHolder,S>(private val itemList: List<S>):RecyclerView.Adapter<T>(){

    override fun getItemCount()= itemList.size

    /**
     * Each position is its own view type, so onCreateViewHolder receives the position as viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }



}
