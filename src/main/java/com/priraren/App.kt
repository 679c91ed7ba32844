/*
 * Application entry point that, after the base class's onCreate, starts Koin with four modules so
 * their definitions can be injected anywhere in the process.
 */
package com.priraren

import com.priraren.di.daoModule
import com.priraren.di.networkModule
import com.bratalor.CloverApp
import com.bratalor.di.cloverModule
import com.bratalor.di.sharedPrefModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

open class App : CloverApp() {

    override fun onCreate() {
        super.onCreate()

        // startKoin may run only once per process, so it belongs here.
        startKoin {
            androidContext(this@App)
            androidLogger()
            modules(
                arrayListOf(
                    sharedPrefModule,
                    cloverModule,
                    daoModule,
                    networkModule
                )
            )
        }
    }
}
