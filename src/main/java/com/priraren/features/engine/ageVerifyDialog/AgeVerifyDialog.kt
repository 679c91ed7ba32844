/*
 * Shows a numeric keypad dialog that collects a birth date, either typed with ten digit buttons or
 * filled in from a scanned barcode, and hands it to AgeVerifyPresenter for checking. Digit presses
 * append to birthDayField, undo trims its last character, and a DateTextWatcher watches every
 * change. Results come back through the AgeVerifyDialogContract methods: populateBirthday writes a
 * date into the field, and verified shows the outcome. On success, verified also closes the dialog
 * and finishes the host activity. Dismissing the dialog finishes the activity too, so the two
 * close together.
 */
package com.priraren.features.engine.ageVerifyDialog

import android.app.Activity
import android.widget.Button
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.priraren.R
import com.priraren.models.AgeVerify
import com.bratalor.feature.customDialog.CustomDialog
import com.bratalor.util.Alert
import com.bratalor.util.async
import com.bratalor.util.onUI
import com.bratalor.util.ext.view.onClick
import com.bratalor.util.ext.view.text

class AgeVerifyDialog(internal val activity: Activity, private val orderId: String, private val ageVerify: AgeVerify) : CustomDialog(activity, R.layout.dialog_age_verify), AgeVerifyDialogContract {

    /**
     * Initialized before the init block runs, so the presenter already exists when any click
     * handler reaches it; it receives this dialog as its contract.
     */
    private val presenter = AgeVerifyPresenter(this, orderId, ageVerify)

    private val birthDayField: EditText
    private val button0: Button
    private val button1: Button
    private val button2: Button
    private val button3: Button
    private val button4: Button
    private val button5: Button
    private val button6: Button
    private val button7: Button
    private val button8: Button
    private val button9: Button
    private val verifyButton: Button
    private val undoButton: Button

    init {
        // Every view is looked up inside the age_dialog ConstraintLayout; each !! makes
        // construction throw if the layout lacks that id.
        birthDayField = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.birthDayField)!!
        button0 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button0)!!
        button1 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button1)!!
        button2 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button2)!!
        button3 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button3)!!
        button4 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button4)!!
        button5 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button5)!!
        button6 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button6)!!
        button7 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button7)!!
        button8 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button8)!!
        button9 = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.button9)!!
        verifyButton = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.verifyButton)!!
        undoButton = dialog.findViewById<ConstraintLayout>(R.id.age_dialog)!!.findViewById(R.id.undoButton)!!

        // Each digit button adds its single character to the end of the field's current text.
        button0.onClick {
            appendChar("0")
        }
        button1.onClick {
            appendChar("1")
        }
        button2.onClick {
            appendChar("2")
        }
        button3.onClick {
            appendChar("3")
        }
        button4.onClick {
            appendChar("4")
        }
        button5.onClick {
            appendChar("5")
        }
        button6.onClick {
            appendChar("6")
        }
        button7.onClick {
            appendChar("7")
        }
        button8.onClick {
            appendChar("8")
        }
        button9.onClick {
            appendChar("9")
        }

        // Sends the raw field text; this class does no checking of its own.
        verifyButton.onClick {
            verify(birthDayField.text())
        }

        undoButton.onClick {
            undo()
        }

        // The watcher sees all edits, including keypad appends, undo trims and text set by
        // populateBirthday.
        birthDayField.addTextChangedListener(DateTextWatcher())

        // Ties the activity's lifetime to the dialog, so the activity never stays open once the
        // dialog is dismissed.
        dialog.setOnDismissListener { activity.finish() }
    }

    private fun verify(birthDay: String) {
        onUI {
            presenter.verify(birthDay)
        }
    }

    override fun populateBirthday(birthday: String) {
        onUI {
            birthDayField.setText(birthday)
        }
    }

    /**
     * Unlike verify, this runs the presenter call through async instead of onUI.
     */
    fun reportDL(text: String) {
        async {
            presenter.reportDL(text)
        }
    }

    /**
     * On success the alert is shown before the dialog is cancelled and the activity finished; on
     * failure the dialog stays open for another try.
     */
    override fun verified(verified: Boolean) {
        onUI {
            if (verified) {
                Alert.show(activity,"Verified")
                dialog.cancel()
                activity.finish()
            } else {
                Alert.show(activity,"This birthdate can't be used for this product")
            }
        }
    }

    private fun appendChar(string: String) {
        birthDayField.append(string)
    }

    /**
     * Drops one trailing character, for example "1985" becomes "198"; an empty field is left
     * unchanged, and any exception is only printed.
     */
    private fun undo() {
        onUI {
            try {
                val text = birthDayField.text()
                if (text.isNotEmpty()) {
                    birthDayField.setText(text.substring(0, text.length - 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called by the activity's barcode receiver; it runs on the caller's thread without onUI.
     */
    fun parseBirthday(text: String) {
        presenter.parseBirthday(text)
    }

    override fun onError(error: String) {
        Alert.show(activity, error)
    }

    override fun onMessage(message: String) {
        Alert.show(activity, message)
    }

    /**
     * Both loading hooks are empty, so this dialog shows no loading indicator.
     */
    override fun startLoading() {
    }

    override fun endLoading() {
    }
}
