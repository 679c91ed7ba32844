/*
 * Provides the application ContentResolver to Koin as one shared singleton instance.
 */
package com.bratalor.di

import android.content.ContentResolver
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val otherModule = module {
    single<ContentResolver> { androidApplication().contentResolver }
}
