/*
 * Receives a barcode scan broadcast, reads it as a Clover BarcodeResult and prints its type and
 * barcode.
 */
package com.bratalor.feature.test

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.clover.sdk.v3.scanner.BarcodeResult
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class EngineBroadcast : BroadcastReceiver(), KoinComponent {
    override fun onReceive(context: Context, intent: Intent) {
        val result = BarcodeResult(intent)
        println(result.type)
        println(result.barcode)
        // Ordered broadcasts stop here, so lower-priority receivers never see the scan.
        if (isOrderedBroadcast) abortBroadcast()
    }
}
