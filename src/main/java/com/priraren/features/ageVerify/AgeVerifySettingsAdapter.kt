/*
 * Binds a list of AgeVerify groups to rows that show the name, the required age and the item
 * count. Each row's edit and delete taps go to the contract. Nothing here changes the list after
 * construction, so the screen swaps in a new adapter to show new data.
 */
package com.priraren.features.ageVerify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.priraren.R
import com.priraren.models.AgeVerify
import com.bratalor.util.ext.view.onClick

class AgeVerifySettingsAdapter(private var items: List<AgeVerify>,
                               private var actionsContract: AgeVerifySettingsContract) : RecyclerView.Adapter<AgeVerifySettingsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.row_layout_age_verify, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val ageVerify: AgeVerify = items[position]
        val name = "Name: ${ageVerify.verifyName}"
        val age = "Age required: ${ageVerify.minAge}"
        // Counts the item ids, so a group with four ids shows "Items: 4".
        val itemsNr = "Items: ${ageVerify.itemsIds.size}"
        viewHolder.ageVerifyLabel.text = name
        viewHolder.ageLabel.text = age
        viewHolder.itemsLabel.text = itemsNr
        // Listeners are reset on every bind, so a recycled row acts on the group it now shows and
        // not the one it held before.
        viewHolder.editButton.onClick {
            actionsContract.editAgeVerify(ageVerify)
        }
        viewHolder.deleteButton.onClick {
            actionsContract.deleteAgeVerify(ageVerify)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ageVerifyLabel: TextView = view.findViewById(R.id.ageVerifyLabel)
        val ageLabel: TextView = view.findViewById(R.id.ageLabel)
        val itemsLabel: TextView = view.findViewById(R.id.itemsLabel)
        val editButton: AppCompatImageButton = view.findViewById(R.id.editButton)
        val deleteButton: AppCompatImageButton = view.findViewById(R.id.deleteButton)
    }
}
