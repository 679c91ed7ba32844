/*
 * Tests the birthdate dialog that AgeVerifyDialogActivity shows for an order and an age group.
 * Keypad digits are formatted as MM/DD/YY or MM/DD/YYYY. Verify checks month, day and the group's
 * minimum age, and a pass is stored through AgeVerifiedDao before the activity finishes. A Clover
 * barcode broadcast carrying a PDF417 licence with an ANSI header fills the field from its DBB
 * line. An unreadable DBB is reported to the VendorServer, while a handler on OkHttp's logger
 * checks that the birthdate never appears in logged HTTP text.
 */
package com.priraren.features.engine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.priraren.R
import com.priraren.data.db.AgeVerifiedDao
import com.priraren.features.ageVerify.inBackground
import com.priraren.features.engine.ageVerifyDialog.AgeVerifyDialogActivity
import com.priraren.models.AgeVerified
import com.priraren.models.AgeVerify
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.OkHttpClient
import stubs.VendorServer
import stubs.settle
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class AgeVerifyDialogTest {
    /**
     * Group 7 requires age 21 for BEER. It is passed in the intent, and its id and age must
     * reappear in the stored verification.
     */
    private val group = AgeVerify(7, "Alcohol", 21, listOf("BEER"), "DEMOMERCHANT1")
    /**
     * Only the scan test needs a server, so it is created there and stopped only if it exists.
     */
    private var server: VendorServer? = null
    private val logged = mutableListOf<String>()
    /**
     * Collects each message OkHttpClient's java.util.logging logger publishes while attached.
     * tearDown detaches it because that logger is shared across tests.
     */
    private val httpLog = object : Handler() {
        override fun publish(record: LogRecord) { logged += record.message }
        override fun flush() {}
        override fun close() {}
    }

    @After
    fun tearDown() {
        stopKoin()
        server?.stop()
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(httpLog)
    }

    private fun open() = Robolectric.buildActivity(
        AgeVerifyDialogActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AgeVerifyDialogActivity::class.java)
            .putExtra("orderId", "O1").putExtra("ageVerify", group)
    ).setup()

    private fun type(digits: String) {
        val dialog = ShadowDialog.getLatestDialog()
        val ids = listOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
        // Each character's offset from '0' picks its keypad button, so the input must be digits
        // 0-9; for example '7' - '0' is 7, which selects button7.
        digits.forEach { dialog.findViewById<View>(ids[it - '0']).performClick() }
    }

    private fun field() = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.birthDayField)

    /**
     * Toasts are reset first so that a message left by an earlier check cannot satisfy the wait.
     */
    private fun verifyShows(text: String) {
        ShadowToast.reset()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.verifyButton).performClick()
        settle { ShadowToast.showedToast(text) }
    }

    private fun verifications(): List<AgeVerified> =
        inBackground { GlobalContext.get().get<AgeVerifiedDao>().getAll() }

    @Test
    fun oldEnoughBirthdateIsVerifiedAndKept() {
        val controller = open()
        // Eight digits give MM/DD/YYYY, so 01021990 becomes January 2, 1990.
        type("01021990")
        assertEquals("01/02/1990", field().text.toString())
        verifyShows("Verified")
        settle { controller.get().isFinishing }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // copy(id = 0) drops the database-assigned id. The stored row must then equal
        // AgeVerified("O1", 7, 21, true).
        assertEquals(listOf(AgeVerified("O1", 7, 21, true)), verifications().map { it.copy(id = 0) })
    }

    @Test
    fun keypadUndoRulesAndCancel() {
        val controller = open()
        // Six digits give MM/DD/YY. Undo removes the last digit, leaving 01/02/9, which Verify
        // rejects with "Enter birthdate".
        type("010290")
        assertEquals("01/02/90", field().text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.undoButton).performClick()
        settle { field().text.toString() == "01/02/9" }
        verifyShows("Enter birthdate")
        // setText bypasses the keypad so out-of-range months and days can be entered directly.
        field().setText("13/01/90"); verifyShows("Month can't be more than 12")
        field().setText("00/01/90"); verifyShows("Month can't be less than 1")
        field().setText("01/32/90"); verifyShows("Day can't be more than 31")
        field().setText("01/00/90"); verifyShows("Day can't be less than 1")
        field().setText("01/01/20"); verifyShows("This birthdate can't be used for this product")
        // Rejected dates keep the dialog open and store no verification.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(verifications().isEmpty())
        // Cancelling the dialog finishes the activity without storing anything.
        ShadowDialog.getLatestDialog().cancel()
        settle { controller.get().isFinishing }
    }

    @Test
    fun licenceScanFillsBirthdateOrIsReported() {
        server = VendorServer().start()
        open()
        val app = RuntimeEnvironment.getApplication()
        // Sends a com.clover.BarcodeBroadcast with the scanned text under Barcode and PDF417 as
        // its type.
        fun scan(text: String) = app.sendBroadcast(Intent("com.clover.BarcodeBroadcast")
            .putExtra("Barcode", text).putExtra("BarcodeType", "PDF417"))
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(httpLog)
        // A full licence whose DBB01021990 is month, day, four-digit year: it fills 01/02/1990 and
        // shows "DL scanned".
        scan("@\nANSI 636014\nDAQ123\nDBB01021990\nDCSDOE")
        settle { ShadowToast.showedToast("DL scanned") }
        assertEquals("01/02/1990", field().text.toString())
        // A DBB already in slashed form with a two-digit year is copied as 03/04/85.
        scan("ANSI 636014\nDBB03/04/85")
        settle { field().text.toString() == "03/04/85" }
        // A year-first DBB is not read. The merchant id and raw date go to the server's reports,
        // and the OkHttp log must hold messages but never that date.
        scan("ANSI 636014\nDBB1990-01-02")
        settle { server!!.reports.isNotEmpty() }
        assertEquals(listOf("DEMOMERCHANT1" to "1990-01-02"), server!!.reports)
        assertTrue(logged.isNotEmpty() && logged.none { it.contains("1990-01-02") })
        // Without an ANSI header the scan is ignored. With nothing to wait for, the test idles,
        // sleeps 300 ms and idles again, then checks the field still holds 03/04/85.
        scan("QR 12345\nDBB05061970")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("03/04/85", field().text.toString())
        // A valid scan after the ignored one still works, and its 1930 birthdate passes Verify.
        scan("ANSI 636014\nDBB07081930")
        settle { field().text.toString() == "07/08/1930" }
        verifyShows("Verified")
    }
}
