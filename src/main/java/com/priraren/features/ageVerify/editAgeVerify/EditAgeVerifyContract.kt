/*
 * Callbacks the presenter uses to report a finished save or a fetched age verification.
 */
package com.priraren.features.ageVerify.editAgeVerify

import com.priraren.models.AgeVerify
import com.bratalor.base.BaseInterface

interface EditAgeVerifyContract : BaseInterface {
    fun saved(newAgeVerify: AgeVerify)
    fun loaded(ageVerify: AgeVerify)
}
