/*
 * Fragment base that mirrors the activity base: it caches the host activity in onCreate, injects a
 * Context through Koin, and posts errors and messages to Alert on the host's UI thread. Members
 * that read the cached activity need onCreate to have run first.
 */
package com.bratalor.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bratalor.util.Alert
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class BaseFragment : Fragment(), KoinComponent {

    // Renamed getter keeps it apart from Fragment.getActivity()
    @get:JvmName("getHostActivity")
    lateinit var activity: Activity
    /**
     * Resolved from Koin lazily, on first access.
     */
    val ctx: Context by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = requireActivity()
    }

    fun createResultLauncher(resultInterface: ResultInterface): ActivityResultLauncher<Intent> {
        // Register before the fragment starts; only RESULT_OK reaches the callback.
        return registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            if (it.resultCode == AppCompatActivity.RESULT_OK) {
                resultInterface.onResult(it.data)
            }
        }
    }

    fun onError(error: String) {
        runOnUiThread {
            Alert.show(activity, error)
        }
    }

    fun onMessage(message: String) {
        runOnUiThread {
            Alert.show(activity, message)
        }
    }

    interface ResultInterface {
        fun onResult(data: Intent?)
    }

    fun Fragment.runOnUiThread(action: Runnable) {
        // This resolves to Fragment.getActivity(), not the cached field; when the fragment is
        // detached it is null and the action is dropped.
        this.activity?.runOnUiThread {
                action.run()
            }
    }

}
