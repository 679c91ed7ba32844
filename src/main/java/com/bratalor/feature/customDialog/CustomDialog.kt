/*
 * Inflates a layout resource into an AlertDialog with no title and a transparent window, then
 * shows it at construction. The layout's root must be a ConstraintLayout, or the cast throws.
 */
package com.bratalor.feature.customDialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

open class CustomDialog(activity: Activity, private val layout: Int) {
    val dialog = AlertDialog.Builder(activity).create()

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val inflater = activity.layoutInflater
        val popupView = inflater.inflate(layout, null) as ConstraintLayout

        // If the activity is finishing, the dialog is built but never gets the view and is never
        // shown.
        if (!activity.isFinishing) {
            dialog.setView(popupView)
            dialog.show()
        }
    }
}
