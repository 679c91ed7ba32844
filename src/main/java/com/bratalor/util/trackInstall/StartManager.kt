/*
 * Prepares nothing at launch. trackInstall stores merchant details in two stages that share one
 * device account: first the merchant connector's id and email, then the apps connector's market.
 * Each connector is made for that one call and is disconnected in a finally block, even when the
 * read fails.
 */
package com.bratalor.util.trackInstall

import android.content.Context
import com.clover.sdk.util.CloverAccount
import com.clover.sdk.v1.merchant.MerchantConnector
import com.clover.sdk.v3.apps.AppsConnector
import com.bratalor.util.async
import com.bratalor.util.ext.clover.email
import com.bratalor.util.ext.clover.id
import com.bratalor.util.ext.clover.market
import com.bratalor.vm.MarketKV
import com.bratalor.vm.MerchEmailKV
import com.bratalor.vm.MerchIdKV

object StartManager {

    /**
     * Nothing has to be prepared at launch yet.
     */
    @JvmStatic
    fun onLaunch() {
    }

    /**
     * Keeps the merchant's id, email and market in preferences. Runs off the main thread; any
     * failure, such as no merchant service answering, leaves the stored values as they were.
     */
    @JvmStatic
    fun trackInstall(context: Context) {
        async {
            try {
                // Without a device account nothing is read or stored.
                val account = CloverAccount.getAccount(context) ?: return@async
                val merchantConnector = MerchantConnector(context, account, null)
                try {
                    val merchant = merchantConnector.merchant
                    MerchIdKV(context).set(merchant.id())
                    MerchEmailKV(context).set(merchant.email())
                } catch (e: Throwable) {
                    e.printStackTrace()
                } finally {
                    merchantConnector.disconnect()
                }

                val appsConnector = AppsConnector(context, account)
                try {
                    // A failure here goes to the outer catch after disconnecting, and the id and
                    // email already saved stay.
                    MarketKV(context).set(appsConnector.app.market().market)
                } finally {
                    appsConnector.disconnect()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
