package com.bratalor.util.ext.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.bratalor.util.sslSupport.setSSL
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each call builds a new client with five-minute read, write and connect timeouts, plus Gson and
 * coroutine adapters, on this builder. Only request and response lines are logged, never headers
 * or bodies.
 */
fun Retrofit.Builder.setup(vararg interceptors: Interceptor): Retrofit.Builder {
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
    val client = OkHttpClient.Builder().setSSL()
        .readTimeout(5,TimeUnit.MINUTES)
        .writeTimeout(5,TimeUnit.MINUTES)
        .connectTimeout(5,TimeUnit.MINUTES)
        .addInterceptor(loggingInterceptor)
    // Extra interceptors run after the logging one, in the order they are passed.
    for(item in interceptors){
        client.addInterceptor(item)
    }

    return this
        .client(client.build()).addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
}
