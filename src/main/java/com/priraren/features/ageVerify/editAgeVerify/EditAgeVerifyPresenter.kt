/*
 * Runs loading and saving of an age verification inside the async helper, and both follow the same
 * steps. Each calls startLoading, awaits the api call and reports the result through the contract.
 * On any exception it prints the stack trace and passes the message to onError. endLoading sits in
 * finally, so the loading view is cleared after both success and failure.
 */
package com.priraren.features.ageVerify.editAgeVerify

import com.priraren.features.base.BasePresenter
import com.priraren.models.AgeVerify
import com.bratalor.util.async
import com.bratalor.util.ext.clover.id

class EditAgeVerifyPresenter(private val editAgeVerifyContract: EditAgeVerifyContract) : BasePresenter() {

    fun loaded(ageVerifyId: Long) {
        async {
            try {
                editAgeVerifyContract.startLoading()
                val merchantId = merchant.id()
                val ageVerify = api.ageVerifyAsync(merchantId, ageVerifyId).await()
                editAgeVerifyContract.loaded(ageVerify)
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message is passed on as an empty string.
                editAgeVerifyContract.onError(e.message ?: "")
            } finally {
                editAgeVerifyContract.endLoading()
            }
        }
    }

    fun save(ageVerify: AgeVerify) {
        async {
            try {
                editAgeVerifyContract.startLoading()
                val merchantId = merchant.id()
                // copy stamps the current merchant id and market onto a new object, so the
                // caller's instance is left unchanged.
                val ageVerifySaved = api.saveAgeVerifyAsync(merchantId, ageVerify.copy(merchantId = merchantId, merchantIdentifier = market.market)).await()
                // The message is sent before saved, because the activity finishes as soon as saved
                // is called.
                editAgeVerifyContract.onMessage("Saved!")
                editAgeVerifyContract.saved(ageVerifySaved)
            } catch (e: Exception) {
                e.printStackTrace()
                editAgeVerifyContract.onError(e.message ?: "")
            } finally {
                editAgeVerifyContract.endLoading()
            }
        }
    }

}
