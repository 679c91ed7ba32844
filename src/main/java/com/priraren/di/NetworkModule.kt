/*
 * Builds the single Retrofit Api, with an OkHttp interceptor that adds Clover merchant credentials
 * and a market header to each outgoing request before passing it on.
 */
package com.priraren.di

import com.priraren.data.api.Api
import com.clover.sdk.util.CloverAuth
import com.bratalor.models.CloverMarket
import com.bratalor.util.ext.network.setup
import okhttp3.Interceptor
import okhttp3.Request
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

val networkModule = module {
    // The base URL comes from the priraren.ageVerifyUrl system property when set, else a fixed
    // default, and Retrofit requires it to end in a slash.
    fun provideApi(scope: Scope): Api {
        return Retrofit.Builder()
            .setup(Interceptor {
                // Attach the Clover merchant credentials to every request
                val account = CloverAuth.authenticate(scope.androidContext())
                // A null account falls back to empty strings, both for the market lookup and for
                // the mid and Authorization headers.
                val market = CloverMarket.fromBaseUrl(account?.baseUrl ?: "")
                val original: Request = it.request()
                val requestBuilder = original.newBuilder()
                    .addHeader("mid", account?.merchantId ?: "")
                    .addHeader("Authorization", account?.authToken ?: "")
                    .addHeader("market", market)
                    .method(original.method(), original.body())

                it.proceed(requestBuilder.build())
            })
            .baseUrl(System.getProperty("priraren.ageVerifyUrl", "https://api.vendor.example/automator/ageVerify/")!!)
            .build()
            .create(Api::class.java)
    }

    single { provideApi(this) }
}
