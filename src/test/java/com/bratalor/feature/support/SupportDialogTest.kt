/*
 * Runs SupportDialog against a local VendorServer and records each SupportEmailImpl callback as a
 * string in events. Tests open the form once a merchant email is kept, fill its two EditText
 * fields in layout order and press the positive button. They then check the callback order, the
 * JSON fields sent to the server and which dialog is shown next.
 */
package com.bratalor.feature.support

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.bratalor.vm.MerchEmailKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.CloverDevice
import stubs.VendorServer
import stubs.settle
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class SupportDialogTest {

    private val server = VendorServer().start()
    private val events: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val impl = object : SupportDialog.SupportEmailImpl {
        // Unit.also appends the event and still returns Unit, as the interface requires.
        override fun startLoading() = Unit.also { events += "start" }
        override fun endLoading() = Unit.also { events += "end" }
        override fun onError(error: String) = Unit.also { events += "error: $error" }
        override fun onEmailSend() = Unit.also { events += "sent" }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    /** Shows the dialog and returns the opened form. */
    private fun openForm(): AlertDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Waits until the merchant email is stored, because the form is expected to show it
        // prefilled.
        settle { MerchEmailKV(activity).get().isNotEmpty() }
        SupportDialog(activity, impl).show()
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Collects every EditText under view depth-first, so the email field comes before the message
     * field.
     */
    private fun fields(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun send(form: AlertDialog, email: String?, message: String) {
        val (emailField, messageField) = fields(form.window!!.decorView)
        // A null email leaves the prefilled value in place.
        email?.let { emailField.setText(it) }
        messageField.setText(message)
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper's pending tasks so the click is fully handled before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sendsTheRequestWithTheKeptEmail() {
        val form = openForm()
        assertEquals("owner@demo.example", fields(form.window!!.decorView)[0].text.toString())
        send(form, null, "Help please")
        // Sending is done once end is reported and a new dialog has replaced the form.
        settle { "end" in events && ShadowAlertDialog.getLatestAlertDialog() !== form }
        assertEquals(listOf("start", "sent", "end"), events)
        val request = server.supportEmails.single()
        assertEquals("Age Verify", request["appName"].asString)
        assertEquals("owner@demo.example", request["email"].asString)
        assertEquals("Help please", request["body"].asString)
        assertTrue(request["merchant"].asString, request["merchant"].asString.contains("DEMOPLAN00001"))
        assertEquals("Request was sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun invalidEmailAndServerFailureGoToOnError() {
        val form = openForm()
        // An invalid email stops the send before any request: only onError fires, and a new form
        // appears holding the kept email rather than the typed text.
        send(form, "not an email", "Help")
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(form, again)
        assertEquals("owner@demo.example", fields(again.window!!.decorView)[0].text.toString())
        assertEquals(listOf("error: Enter valid email"), events)

        events.clear()
        // With the server stopped, the send yields start, an error naming the server's host, and
        // end, and no email reaches the server.
        server.stop()
        send(again, null, "Help")
        settle { "end" in events }
        assertEquals(3, events.size)
        assertTrue(events.toString(), events[0] == "start" && events[1].contains("127.0.0.1"))
        assertTrue(server.supportEmails.isEmpty())
    }

    @Test
    fun failedMerchantLookupGoesToOnError() {
        // A refused merchant lookup shows no form, and the only event is an error mentioning
        // FORBIDDEN.
        CloverDevice.refuse(CloverDevice.MERCHANT_SERVICE)
        SupportDialog(Robolectric.buildActivity(Activity::class.java).setup().get(), impl).show()
        settle { events.isNotEmpty() }
        assertTrue(events.toString(), events.single().contains("FORBIDDEN"))
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }
}
