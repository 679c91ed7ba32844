/*
 * Callbacks the age verify dialog implements, on top of BaseInterface, to receive results.
 */
package com.priraren.features.engine.ageVerifyDialog

import com.bratalor.base.BaseInterface

interface AgeVerifyDialogContract : BaseInterface {

    fun verified(verified: Boolean)
    fun populateBirthday(birthday : String)

}
