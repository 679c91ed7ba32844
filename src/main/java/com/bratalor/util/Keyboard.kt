/*
 * Hides the soft keyboard for a given view, for an activity's focused view or for a fragment. Each
 * hide is deferred by 50 ms through postDelayed on a view. Nothing happens when the argument is
 * null or, for an activity or fragment, when no view currently has focus.
 */
package com.bratalor.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

object Keyboard {
    @JvmStatic
    fun hide(view: View?) {
        view?.postDelayed({
            val imm: InputMethodManager = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }, 50)
    }

    @JvmStatic
    fun hide(activity: Activity?) {
        // Check if no view has focus:
        val view: View? = activity?.currentFocus
        view?.postDelayed({
            val imm: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is read again when the delayed task runs, so the token belongs to whichever
            // view holds focus at that moment.
            imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
        }, 50)
    }

    @JvmStatic
    fun hide(fragment: Fragment?) {
        // Check if no view has focus:
        val view: View? = fragment?.activity?.currentFocus
        view?.postDelayed({
            val imm: InputMethodManager =
                fragment?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The token comes from the fragment's root view. The focused view is used only to
            // schedule the task.
            imm.hideSoftInputFromWindow(fragment?.view?.windowToken, 0)
        }, 50)
    }
}
