/*
 * Hosts the age verification dialog for one order and feeds it barcode scans. onCreate reads the
 * orderId extra, which defaults to an empty string, and the AgeVerify extra; it finishes at once
 * if AgeVerify is missing. The barcode receiver is registered only between onResume and onPause.
 */
package com.priraren.features.engine.ageVerifyDialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.priraren.models.AgeVerify
import com.clover.sdk.v3.scanner.BarcodeResult

class AgeVerifyDialogActivity : Activity() {


    /**
     * Stays null when the activity finished for lack of an AgeVerify extra.
     */
    private var dialog: AgeVerifyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.extras?.get("orderId") as String? ?: ""
        val ageVerify = intent.extras?.get("ageVerify") as AgeVerify?
        if (ageVerify == null) {
            finish()
        } else {
            dialog = AgeVerifyDialog(this, orderId, ageVerify)
        }
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(barcodeReceiver, IntentFilter("com.clover.BarcodeBroadcast"))
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(barcodeReceiver)

    }

    /**
     * Ignores empty or null barcodes and forwards only data containing "ANSI"; the safe call skips
     * forwarding when there is no dialog.
     */
    private val barcodeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val barcodeResult = BarcodeResult(intent)
            val data = barcodeResult.barcode ?: ""
            if (data.isNotEmpty()) {
                if (data.contains("ANSI")) {
                    dialog?.parseBirthday(data)
                }
            }
        }
    }


}
