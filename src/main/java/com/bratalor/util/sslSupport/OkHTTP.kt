package com.bratalor.util.sslSupport

import android.os.Build

import okhttp3.OkHttpClient

/**
 * On API 21 and newer, the builder comes back unchanged.
 */
fun OkHttpClient.Builder.setSSL(): OkHttpClient.Builder  {

    if (Build.VERSION.SDK_INT < 21) { // older platforms use the custom TLS socket factory
        val sslSocketFactory = TLSSocketFactory()
        sslSocketFactory(sslSocketFactory, sslSocketFactory.trustManager)
    }
    return this
}
