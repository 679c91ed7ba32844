/*
 * Callbacks the presenter makes into the settings screen, while startLoading, endLoading, onError
 * and onMessage come from BaseInterface.
 */
package com.priraren.features.ageVerify

import com.priraren.models.AgeVerify
import com.bratalor.base.BaseInterface

interface AgeVerifySettingsContract : BaseInterface {
    fun loaded(ageVerifies: List<AgeVerify>)
    fun editAgeVerify(ageVerify: AgeVerify)
    fun deleteAgeVerify(ageVerify: AgeVerify)
    fun deleted()
}
