package com.bratalor

import androidx.multidex.MultiDexApplication
import com.bratalor.util.currency
import com.bratalor.util.trackInstall.StartManager
import java.util.Currency
import java.util.Locale

open class CloverApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Replaces the default-locale symbol set at class load with the value from this.currency().
        currency = this.currency()
        StartManager.onLaunch()
        StartManager.trackInstall(this)
    }

    companion object {
        var currency : String

        init {
            currency = Currency.getInstance(Locale.getDefault()).symbol ?: "$"
        }
    }

}
