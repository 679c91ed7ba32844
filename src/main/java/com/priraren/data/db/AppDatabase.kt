/*
 * Room database of three age-verification tables, with one DAO for each.
 */
package com.priraren.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.priraren.models.AgeVerified
import com.priraren.models.AgeVerify
import com.priraren.models.AgeVerifyItem

/**
 * Schema changes need a version bump, and the destructive fallback in the builder answers that by
 * dropping every table.
 */
@Database(entities = [AgeVerify::class, AgeVerifyItem::class, AgeVerified::class], version = 4)
abstract class AppDatabase : RoomDatabase() {
    abstract fun ageVerifyDao(): AgeVerifyDao
    abstract fun ageVerifyItemDao(): AgeVerifyItemsDao
    abstract fun ageVerifiedDao(): AgeVerifiedDao
}
