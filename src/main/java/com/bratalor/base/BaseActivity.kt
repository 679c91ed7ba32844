/*
 * Shared activity base: wraps result-launcher registration so that only successful results reach a
 * callback, maps the toolbar home button to back navigation, and sends errors and messages to the
 * same Alert dialog.
 */
package com.bratalor.base

import android.content.Intent
import android.view.MenuItem
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.bratalor.util.Alert

abstract class BaseActivity : AppCompatActivity() {

    fun createResultLauncher(resultInterface: ResultInterface): ActivityResultLauncher<Intent> {
        // Must be called before the activity is started, as AndroidX requires; a canceled result
        // is never forwarded.
        return registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            if (it.resultCode == RESULT_OK) {
                resultInterface.onResult(it.data)
            }
        }
    }


    interface ResultInterface {
        fun onResult(data: Intent?)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes the up arrow here; any other item falls through to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onError(error: String) {
        Alert.show(this, error)
    }

    fun onMessage(message: String) {
        Alert.show(this, message)
    }

    fun findFocusedField(): EditText? {
        return currentFocus as? EditText
    }
}
