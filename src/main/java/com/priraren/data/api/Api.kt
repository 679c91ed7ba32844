/*
 * Retrofit service for one merchant's age-verify records: list, fetch, save and delete, plus a
 * driver-licence report. Each path starts with the merchant id and is resolved relative to the
 * base URL, and every call returns a Deferred for the caller to await.
 */
package com.priraren.data.api

import com.priraren.models.AgeVerify
import com.bratalor.models.Response
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface Api {
    /**
     * For example, a mid of m1 gives the relative path m1/all under the base path.
     */
    @GET("{mid}/all")
    fun ageVerifiesAsync(@Path("mid") mid: String): Deferred<List<AgeVerify>>

    @GET("{mid}/{ageVerifyId}")
    fun ageVerifyAsync(@Path("mid") mid: String, @Path("ageVerifyId") ageVerifyId: Long): Deferred<AgeVerify>

    @POST("{mid}/save")
    fun saveAgeVerifyAsync(@Path("mid") mid: String, @Body ageVerify: AgeVerify): Deferred<AgeVerify>

    @DELETE("{mid}/{ageVerifyId}")
    fun deleteAgeVerifyAsync(@Path("mid") mid: String, @Path("ageVerifyId") ageVerifyId: Long): Deferred<Response>

    @PUT("{mid}/driverLicence/report")
    fun reportDLAsync(@Path("mid") mid: String, @Body dl: String): Deferred<Response>
}
