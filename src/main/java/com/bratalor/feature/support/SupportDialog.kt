/*
 * Collects a support request from the merchant and posts it to a support web service. show()
 * fetches the merchant asynchronously, and SupportDialogMerchantCallback then opens
 * displaySupportDialog. Its Send button builds a SupportEmail from the app name, the typed email,
 * the message and the merchant details. createSupportRequest sends it only when the email is
 * valid; otherwise it reopens the form and reports an error. sendEmail reports progress, success
 * and failure through SupportEmailImpl, with startLoading and endLoading around the request.
 */
package com.bratalor.feature.support

import android.app.Activity
import android.app.AlertDialog
import android.text.InputFilter
import android.widget.EditText
import android.widget.LinearLayout

import com.clover.sdk.v1.merchant.Merchant
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.bratalor.R
import com.bratalor.models.SupportEmail
import com.bratalor.repo.SupportApi
import com.bratalor.util.Alert
import com.bratalor.util.async
import com.bratalor.util.Keyboard
import com.bratalor.util.ext.isEmail
import com.bratalor.util.ext.message
import com.bratalor.util.ext.view.text
import com.bratalor.util.trackInstall.MerchantHelper
import com.bratalor.vm.MerchEmailKV

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SupportDialog(
    private val activity: Activity,
    internal val supportEmailImpl: SupportEmailImpl
) {
    fun show() {
        async {
            MerchantHelper().get(activity, SupportDialogMerchantCallback(this@SupportDialog))
        }
    }

    private fun createSupportRequest(merchant: Merchant, supportEmail: SupportEmail) {
        // On an invalid email the form is built again from scratch, so it shows the stored email
        // from MerchEmailKV and an empty message rather than what was typed.
        if (supportEmail.email.isEmail()) {
            sendEmail(supportEmail, supportEmailImpl)
        } else {
            displaySupportDialog(merchant)
            supportEmailImpl.onError("Enter valid email")
        }
    }

    private fun sendEmail(supportEmail: SupportEmail, supportEmailImpl: SupportEmailImpl) {
        async {
            try {
                // The SupportEmailImpl callbacks run directly in the async block, whereas
                // emailSent posts its alert to the UI thread itself.
                supportEmailImpl.startLoading()
                // A new client and Retrofit instance are built for every send, with five-minute
                // read, write and connect timeouts.
                val client = OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .build()
                // The base URL comes from the bratalor.supportUrl system property, with a built-in
                // default. Retrofit rejects a base URL without a trailing slash, and that
                // exception is caught by the catch below.
                val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("bratalor.supportUrl", "https://api.support-service.example/automator/")!!)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                val support = retrofit.create(SupportApi::class.java)
                // Any failure of the call is thrown from await, so the success alert and
                // onEmailSend are reached only when the request completes.
                support.sendEmailAsync(supportEmail).await()
                emailSent()
                supportEmailImpl.onEmailSend()
            } catch (e: Exception) {
                supportEmailImpl.onError(e.message())
            } finally {
                // endLoading runs after both success and error, so the loading state started above
                // is always ended.
                supportEmailImpl.endLoading()
            }
        }
    }

    internal fun emailSent() {
        activity.runOnUiThread {
            Alert.dialog(
                activity,
                "Request was sent",
                "We will contact you shortly on your email. Check your junk folder if you don't get a response from us during the next 24 hours."
            )
        }
    }

    internal fun displaySupportDialog(merchant: Merchant) {
        activity.runOnUiThread {
            val layout = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
            }
            // Prefilled from MerchEmailKV, capped at 80 characters, and passed as the second
            // SupportEmail argument.
            val email = EditText(activity).apply {
                setText(MerchEmailKV(activity).get())
                filters = arrayOf(InputFilter.LengthFilter(80))
                hint = "Enter email"
                layout.addView(this)
            }

            val bodyText = EditText(activity).apply {
                hint = "Enter message"
                layout.addView(this)
            }

            AlertDialog.Builder(activity)
                .setTitle("Enter your email and message")
                .setView(layout)
                .setPositiveButton("Send") { _, _ ->
                    val extras =
                        merchant.toString() + ",  merchantPlanId: " + merchant.merchantPlanId +
                                ",  website: " + merchant.website +
                                ",  isBillable: " + merchant.isBillable +
                                ",  paidAppsFree: " + merchant.paidAppsFree
                    // Extras joins the merchant's toString with merchantPlanId, website,
                    // isBillable and paidAppsFree, separated by a comma and two spaces. The
                    // arguments are, in order, app name, email, message and extras.
                    val support = SupportEmail(
                        activity.getString(R.string.app_name),
                        email.text(),
                        bodyText.text(),
                        extras
                    )
                    // Validation and sending start before the keyboard is hidden. The button press
                    // closes the dialog in either case, and an invalid email opens a new one.
                    createSupportRequest(merchant, support)
                    Keyboard.hide(layout)
                }
                .setNegativeButton("Cancel") { _, _ ->
                    Keyboard.hide(bodyText)
                }
                .create()
                .show()
        }
    }

    interface SupportEmailImpl {
        fun startLoading(): Unit?
        fun endLoading(): Unit?
        fun onError(error: String): Unit?
        fun onEmailSend(): Unit?
    }
}
