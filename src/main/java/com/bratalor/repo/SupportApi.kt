/*
 * Declares a Retrofit endpoint that POSTs a SupportEmail to the support path and returns the raw
 * response as a Deferred.
 */
package com.bratalor.repo

import com.bratalor.models.SupportEmail
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SupportApi {
    @POST("support")
    fun sendEmailAsync(
        @Body supportEmail: SupportEmail
    ): Deferred<ResponseBody>

}
