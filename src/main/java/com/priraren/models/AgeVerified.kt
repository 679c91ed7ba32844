package com.priraren.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A passed verification of an order; age holds the minimum age that was checked.
 */
@Entity(tableName = "ageVerified")
data class AgeVerified(
    val orderId: String,
    val ageVerifyId: Long,
    @ColumnInfo(name = "age")
    val minAge: Int,
    val passed: Boolean,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ageVerifiedId")
    val id: Long = 0
)
