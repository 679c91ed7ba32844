/*
 * Koin definitions for one Room database named database and its three DAOs, each a lazily created
 * singleton.
 */
package com.priraren.di

import androidx.room.Room
import com.priraren.data.db.AppDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

val daoModule: Module = module {

    // On a version change without a migration, all tables are dropped and rebuilt empty.
    single { Room.databaseBuilder(androidApplication(), AppDatabase::class.java, "database").fallbackToDestructiveMigration().build() }
    single { get<AppDatabase>().ageVerifyDao() }
    single { get<AppDatabase>().ageVerifiedDao() }
    single { get<AppDatabase>().ageVerifyItemDao() }
}
