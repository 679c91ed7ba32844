/*
 * Lists the merchant's age verification groups and lets the user add, edit or delete them. The
 * presenter does the network and storage work and calls back through the contract methods, and
 * each callback that touches views is wrapped in runOnUiThread. The list reloads in onResume, so
 * it refreshes on first show and on return from the edit screen. It reloads again after each
 * confirmed delete through deleted().
 */
package com.priraren.features.ageVerify

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.priraren.R
import com.priraren.features.ageVerify.editAgeVerify.EditAgeVerifyActivity
import com.priraren.models.AgeVerify
import com.bratalor.base.BaseActivity
import com.bratalor.util.Alert
import com.bratalor.util.ext.view.hide
import com.bratalor.util.ext.view.onClick
import com.bratalor.util.ext.view.visible
import kotlinx.android.synthetic.main.activity_age_verify_settings.*

class AgeVerifySettingsActivity : BaseActivity(),
                                  AgeVerifySettingsContract {

    private val presenter = AgeVerifySettingsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_verify_settings)
        // A one-column grid, so the groups stack as a single vertical list.
        ageVerifyList?.layoutManager = GridLayoutManager(this, 1)
        addButton.onClick {
            createAgeVerifyGroup()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.load()
    }

    override fun loaded(ageVerifies: List<AgeVerify>) {
        runOnUiThread {
            // A new adapter is built for each load instead of updating the old one, since the
            // adapter keeps the list it was given.
            ageVerifyList?.adapter = AgeVerifySettingsAdapter(
                    ageVerifies,
                    this
            )
        }
    }

    override fun editAgeVerify(ageVerify: AgeVerify) {
        runOnUiThread {
            val intent = Intent(
                    this,
                    EditAgeVerifyActivity::class.java
            )
            // The edit screen has to read the group under this same key.
            intent.putExtra(
                    "ageVerify",
                    ageVerify
            )
            // -1 as request code: no result is delivered back
            startActivityForResult(
                    intent,
                    -1,
                    null
            )
        }
    }

    override fun deleteAgeVerify(ageVerify: AgeVerify) {
        // Deletion waits for the dialog's confirm, and cancel leaves everything as it is.
        Alert.deleteDialog(this, object : Alert.OnAnswer {
            override fun onConfirm() {
                presenter.delete(ageVerify)
            }

            override fun onCancel() {

            }
        })
    }

    override fun deleted() {
        presenter.load()
    }

    private fun createAgeVerifyGroup() {
        // A blank AgeVerify sends creation through the same edit screen that is used for editing.
        editAgeVerify(
                AgeVerify()
        )
    }

    override fun startLoading() {
        showLoadingOnUiThread()
    }

    override fun endLoading() {
        hideLoadingOnUiThread()
    }

    fun showLoadingOnUiThread() {
        runOnUiThread {
            loading.visible()
            content.hide()
        }
    }

    fun hideLoadingOnUiThread() {
        runOnUiThread {
            loading.hide()
            content.visible()
        }
    }

}
