/*
 * Checks a typed or scanned birth date against an order's minimum age and reports every outcome
 * through the dialog contract. verify validates the month and day fields, parses the date and
 * compares it with today minus the minimum age, storing a record only when the check passes.
 * parseBirthday pulls a date from scanned licence text for the contract to show, and sends text it
 * cannot read to reportDL. Each method does its work inside async and catches its own exceptions.
 */
package com.priraren.features.engine.ageVerifyDialog

import com.priraren.features.base.BasePresenter
import com.priraren.models.AgeVerified
import com.priraren.models.AgeVerify
import com.bratalor.util.async
import com.bratalor.util.ext.clover.id

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class AgeVerifyPresenter(
        private val ageVerifyDialogContract: AgeVerifyDialogContract,
        private val orderId: String,
        private val ageVerify: AgeVerify
) : BasePresenter() {
    /**
     * With "yy", a two-digit year is read relative to a century window, while a four-digit year
     * such as "1990" is kept as written.
     */
    private val dateFormat = SimpleDateFormat("MM/dd/yy", Locale.US)
    private val maxMonth = 12
    private val maxDay = 31

    fun verify(birthDay: String) {
        async {
            try {
                ageVerifyDialogContract.startLoading()

                // Input shorter than 8 characters is rejected before splitting, so "1/2/90"
                // reports "Enter birthdate".
                if (birthDay.isEmpty() || birthDay.length < 8) ageVerifyDialogContract.onError("Enter birthdate")
                else {
                    val list = birthDay.split("/")

                    // A part that is not a number, or input with no "/" (so list[1] is missing),
                    // throws here, and the catch reports "Can't verify this birthdate".
                    if (list[0].toInt() > maxMonth) {
                        ageVerifyDialogContract.onError("Month can't be more than $maxMonth")
                    } else if (list[0].toInt() < 1) {
                        ageVerifyDialogContract.onError("Month can't be less than 1")
                    } else if (list[1].toInt() > maxDay) {
                        ageVerifyDialogContract.onError("Day can't be more than $maxDay")
                    } else if (list[1].toInt() < 1) {
                        ageVerifyDialogContract.onError("Day can't be less than 1")
                    } else {
                        val date: Date = dateFormat.parse(birthDay) ?: Date()

                        // Latest birth date that still meets the minimum age
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.YEAR, -ageVerify.minAge)

                        // The parsed date is midnight and the calendar keeps the current time of
                        // day, so a birthday exactly minAge years ago passes.
                        if (date.before(calendar.time)) {
                            // Only a passing check is stored; a failing one is just reported as
                            // false.
                            ageVerifiedDao.insert(
                                    AgeVerified(
                                            orderId = orderId,
                                            ageVerifyId = ageVerify.id,
                                            minAge = ageVerify.minAge,
                                            passed = true
                                    )
                            )
                            ageVerifyDialogContract.verified(true)
                        } else {
                            ageVerifyDialogContract.verified(false)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                ageVerifyDialogContract.onError("Can't verify this birthdate")
            } finally {
                // This runs after every outcome, including early error messages and exceptions, so
                // each startLoading is matched.
                ageVerifyDialogContract.endLoading()
            }
        }
    }

    fun reportDL(text: String) {
        async {
            try {
                // Failures are only printed, so reporting never shows an error in the dialog.
                api.reportDLAsync(merchant.id(), text).await()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun parseBirthday(text: String) {
        async {
            try {
                // Birth date lines of a scanned driver's licence start with DBB or DBL
                text.split("\n").forEach {
                    // Every matching line is handled, so text holding both prefixes calls
                    // populateBirthday once per line.
                    if (it.startsWith("DBB") || it.startsWith("DBL")) {
                        val dbb = it.drop(3)

                        // Values that already contain slashes are passed on unchanged and
                        // unchecked.
                        if (dbb.contains("/")) {
                            ageVerifyDialogContract.populateBirthday(dbb)
                            ageVerifyDialogContract.onMessage("DL scanned")
                        } else if (dbb.length == 8) {
                            // Keeps the four-digit year, which MM/dd/yy parses as it is:
                            // "01021990" becomes "01/02/1990".
                            ageVerifyDialogContract.populateBirthday("${dbb.subSequence(0, 2)}/${dbb.subSequence(2, 4)}/${dbb.subSequence(4, 8)}")
                            ageVerifyDialogContract.onMessage("DL scanned")
                        } else reportDL(dbb)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any exception the whole scanned text is reported, not just the date line.
                reportDL(text)
            }
        }
    }
}
