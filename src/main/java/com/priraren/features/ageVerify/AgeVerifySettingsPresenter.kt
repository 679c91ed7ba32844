/*
 * Loads and deletes age verification groups through the API inside async blocks and reports to the
 * screen through the contract. Each operation calls startLoading first and endLoading in a finally
 * block, so the loading view is hidden on success and on failure alike. Errors are printed and
 * their message is passed to onError.
 */
package com.priraren.features.ageVerify

import com.priraren.features.base.BasePresenter
import com.priraren.models.AgeVerify
import com.priraren.models.AgeVerifyItem
import com.bratalor.util.async
import com.bratalor.util.ext.clover.id

class AgeVerifySettingsPresenter(private val ageVerifySettingsContract: AgeVerifySettingsContract) : BasePresenter() {

    fun load() {
        async {
            try {
                ageVerifySettingsContract.startLoading()
                val merchantId = merchant.id()
                val ageVerifies = api.ageVerifiesAsync(
                        merchantId
                ).await()
                // The local tables are cleared only after the fetch has returned, so a failed
                // request leaves the old cache in place.
                ageVerifyDao.deleteAll()
                ageVerifyDao.insertAll(
                        ageVerifies
                )
                ageVerifyItemsDao.deleteAll()
                // Creates one AgeVerifyItem row per item id, tagged with its group's id and min
                // age, so groups with 3 and 2 ids give 5 rows.
                ageVerifies.forEach { ageVerify ->
                    val localItems = ageVerify.itemsIds.map { itemExtId ->
                        AgeVerifyItem(
                                0,
                                merchantId,
                                itemExtId,
                                ageVerify.id,
                                ageVerify.minAge
                        )
                    }
                    ageVerifyItemsDao.insertAll(
                            localItems
                    )
                }
                ageVerifySettingsContract.loaded(ageVerifies)
            }
            catch (e : Exception) {
                e.printStackTrace()
                ageVerifySettingsContract.onError(e.message ?: "")
            }
            finally {
                ageVerifySettingsContract.endLoading()
            }
        }
    }

    fun delete(ageVerify: AgeVerify) {
        async {
            try {
                ageVerifySettingsContract.startLoading()
                val merchantId = merchant.id()
                api.deleteAgeVerifyAsync(
                        merchantId,
                        ageVerify.id
                ).await()
                ageVerifySettingsContract.onMessage(
                        "Deleted!"
                )
                // The screen answers deleted() by calling load(), so the list is fetched again
                // from the server rather than edited locally.
                ageVerifySettingsContract.deleted()
            }
            catch (e : Exception) {
                e.printStackTrace()
                ageVerifySettingsContract.onError(e.message ?: "")
            }
            finally {
                ageVerifySettingsContract.endLoading()
            }
        }
    }

}
