/*
 * Fetches the merchant through a MerchantConnector made for the device account and reports it
 * through OnMerchantReceived. get starts the asynchronous getMerchant call. Each of its three
 * outcomes disconnects that connector before calling back once, so the connector never outlives
 * the request.
 */
package com.bratalor.util.trackInstall

import android.content.Context
import com.clover.sdk.util.CloverAccount
import com.clover.sdk.v1.ResultStatus
import com.clover.sdk.v1.merchant.Merchant
import com.clover.sdk.v1.merchant.MerchantConnector

/**
 * Fetches the merchant from the Clover merchant service. The result arrives on the main thread;
 * a missing account is reported at once on the calling thread.
 */
class MerchantHelper {

    fun get(context: Context, callback: OnMerchantReceived) {
        // A throwing lookup is logged and treated as no account, so the caller still gets
        // onFailure.
        val account = try {
            CloverAccount.getAccount(context)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (account == null) {
            callback.onFailure("No account")
            return
        }

        val connector = MerchantConnector(context, account, null)
        connector.getMerchant(object : MerchantConnector.MerchantCallback<Merchant>() {
            override fun onServiceSuccess(result: Merchant?, status: ResultStatus?) {
                connector.disconnect()
                // A success that carries no merchant still counts as a failure, reported with the
                // status text or a fixed message.
                if (result != null) callback.onSuccess(result)
                else callback.onFailure(status?.toString() ?: "No merchant")
            }

            override fun onServiceFailure(status: ResultStatus?) {
                connector.disconnect()
                callback.onFailure(status?.toString() ?: "Merchant service failure")
            }

            override fun onServiceConnectionFailure() {
                connector.disconnect()
                callback.onFailure("Merchant service not connected")
            }
        })
    }

    interface OnMerchantReceived {
        fun onSuccess(merchant: Merchant)
        fun onFailure(status: String)
    }
}
