/*
 * Shows an age verification passed in the intent and lets the user change its name, minimum age
 * and item list before saving. Text fields write each change straight into the held ageVerify
 * object. Item selection opens the inventory screen and reads the chosen ids back from its result.
 * Save hands the object to the presenter, which calls back through the contract to toggle the
 * loading view, and the screen closes when `saved` arrives. The form is redrawn in onResume and
 * again after item selection returns.
 */
package com.priraren.features.ageVerify.editAgeVerify

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.priraren.R
import com.priraren.models.AgeVerify
import com.bratalor.base.BaseActivity
import com.bratalor.feature.inventory.InventoryActivity
import com.bratalor.util.ext.view.afterChanged
import com.bratalor.util.ext.view.hide
import com.bratalor.util.ext.view.onClick
import com.bratalor.util.ext.view.set
import com.bratalor.util.ext.view.visible
import kotlinx.android.synthetic.main.activity_edit_age_verify.*

class EditAgeVerifyActivity : BaseActivity(), EditAgeVerifyContract {

    private val presenter = EditAgeVerifyPresenter(this)

    lateinit var ageVerify: AgeVerify

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_age_verify)
        // Without an age verification to edit there is nothing to show
        ageVerify = intent?.extras?.get("ageVerify") as AgeVerify? ?: finish().let { return }

        selectItemsButton.onClick { selectItems() }
        saveButton.onClick { presenter.save(ageVerify) }
    }

    override fun onResume() {
        super.onResume()
        showAgeVerify()
    }

    private fun showAgeVerify() = runOnUiThread {
        ageVerificationNameField.set(ageVerify.verifyName)
        ageVerificationNameField.afterChanged { ageVerify.verifyName = it }
        ageRequiredField.set(ageVerify.minAge.toString())
        // Input that does not parse, such as "" or "abc", is stored as 0, while "21" is stored as
        // 21.
        ageRequiredField.afterChanged { ageVerify.minAge = it.toIntOrNull() ?: 0 }
        selectItemsButton.text = "${ageVerify.itemsCount()} items selected"
    }

    private val resultLauncher: ActivityResultLauncher<Intent> = createResultLauncher(object : BaseActivity.ResultInterface {
        override fun onResult(data: Intent?) {
            // A null result or a missing extra clears the selection to an empty list rather than
            // keeping the old ids.
            ageVerify.itemsIds = data?.getStringArrayListExtra("selectedItems") ?: arrayListOf()
            showAgeVerify()
        }
    })

    private fun selectItems() = runOnUiThread {
        resultLauncher.launch(Intent(this@EditAgeVerifyActivity, InventoryActivity::class.java).let {
            // The current ids are copied into a new ArrayList under the same "selectedItems" key
            // that onResult reads back.
            it.putExtra("selectedItems", ArrayList(ageVerify.itemsIds))
            it.putExtra("multipleSelection", true)
            it
        })
    }

    override fun saved(newAgeVerify: AgeVerify) = runOnUiThread {
        // Runs only after the presenter reports a successful save, so a failed save leaves the
        // screen open.
        finish()
    }

    override fun loaded(ageVerify: AgeVerify) = runOnUiThread {
        // This swaps the held object without redrawing, so the fields show it only when
        // showAgeVerify runs next.
        this@EditAgeVerifyActivity.ageVerify = ageVerify
    }

    override fun startLoading() = runOnUiThread {
        loading.visible()
        content.hide()
    }

    override fun endLoading() = runOnUiThread {
        loading.hide()
        content.visible()
    }
}
