/*
 * Passes MerchantHelper's result back to SupportDialog: a received merchant opens the support
 * form, and a failure status goes to the dialog's error callback.
 */
package com.bratalor.feature.support

import com.clover.sdk.v1.merchant.Merchant
import com.bratalor.util.trackInstall.MerchantHelper

internal class SupportDialogMerchantCallback(
    private val dialog: SupportDialog
) : MerchantHelper.OnMerchantReceived {

    override fun onSuccess(merchant: Merchant) {
        dialog.displaySupportDialog(merchant)
    }

    override fun onFailure(status: String) {
        dialog.supportEmailImpl.onError(status)
    }
}
