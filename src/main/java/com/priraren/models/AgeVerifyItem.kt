package com.priraren.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One restricted item of an age group, kept locally so a line item can be matched by itemId.
 */
@Entity(tableName = "ageVerifyItem")
data class AgeVerifyItem(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ageVerifyItemId")
    val id: Long,
    val merchantId: String,
    val itemId: String,
    val ageVerifyId: Long,
    val minAge: Int
)
