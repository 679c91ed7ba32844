/*
 * Shows toasts and dialogs from any thread by posting each build-and-show step to the main looper
 * through one shared Handler. Choices in the two-button dialogs go back to the caller through
 * OnAnswer, and dismissal of the single-button info dialog goes back through OnConfirm. Each call
 * returns at once, and the UI appears later on the main thread.
 */
package com.bratalor.util

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Alert {
    /**
     * This Handler is bound to the main looper, so every posted block runs on the UI thread
     * whatever thread the caller is on.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(context: Context, text: String) {
        handler.post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun dialog(context: Context, title: String, message: String) {
        handler.post {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
                .create()
                .show()
        }
    }

    @JvmStatic
    fun dialog(context: Context, title: String, message: String, onAnswer: OnAnswer) {
        // Only a button tap reaches onAnswer. Closing the dialog by back press or an outside touch
        // calls neither callback.
        handler.post {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Confirm") { _, _ -> onAnswer.onConfirm() }
                .setNegativeButton("Cancel") { _, _ -> onAnswer.onCancel() }
                .create()
                .show()
        }
    }

    @JvmStatic
    fun deleteDialog(context: Context, onAnswer: OnAnswer) {
        handler.post {
            try {
                // Exceptions thrown while building or showing are printed and swallowed here, so
                // in that case the caller gets no callback.
                AlertDialog.Builder(context)
                    .setTitle("Are you sure?")
                    .setMessage("")
                    .setPositiveButton("Delete") { _, _ -> onAnswer.onConfirm() }
                    .setNegativeButton("Cancel") { _, _ -> onAnswer.onCancel() }
                    .create()
                    .show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun dialogConfirm(
        context: Context,
        title: String,
        message: String,
        onConfirm: OnConfirm
    ) {
        handler.post {
            try {
                val alertDialog = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setOnDismissListener { onConfirm.onDone() }
                    .create()
                // The Ok button only dismisses the dialog. The dismiss listener set above then
                // delivers onDone.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok") { dialog, _ -> dialog.dismiss() }

                alertDialog.show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    interface OnAnswer {
        fun onConfirm()
        fun onCancel()
    }

    interface OnConfirm {
        fun onDone()
    }

}
