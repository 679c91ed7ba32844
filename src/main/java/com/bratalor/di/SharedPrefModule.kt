/*
 * Supplies the default SharedPreferences and an Editor on them as Koin singletons.
 */
package com.bratalor.di

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val sharedPrefModule = module {
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidApplication()) }
    // Built once, so every injector shares one Editor and its pending edits.
    single<SharedPreferences.Editor> { PreferenceManager.getDefaultSharedPreferences(androidApplication()).edit() }
}
