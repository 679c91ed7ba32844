/*
 * Room entity for the ageVerify table that is also Serializable. itemsIds goes through
 * StringListConverter, and because every property has a default, a no-argument constructor exists.
 */
package com.priraren.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.priraren.data.db.StringListConverter
import java.io.Serializable

/**
 * An age group: the items in itemsIds need a buyer of at least minAge. Also the JSON body
 * exchanged with the server.
 */
@Entity(tableName = "ageVerify")
@TypeConverters(StringListConverter::class)
data class AgeVerify(
    @PrimaryKey
    @ColumnInfo(name = "ageVerifyId")
    var id: Long = 0,
    var verifyName: String = "",
    var minAge: Int = 0,
    var itemsIds: List<String> = arrayListOf(),
    var merchantId: String = "",
    var merchantIdentifier: String = ""
) : Serializable {

    /**
     * Counts the ids in itemsIds, duplicates included.
     */
    fun itemsCount(): Int = itemsIds.size
}
