/*
 * Room access to AgeVerifyItem rows, mirroring the AgeVerify DAO with an extra lookup by item id.
 */
package com.priraren.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.priraren.models.AgeVerifyItem

@Dao
interface AgeVerifyItemsDao {

    @Query("SELECT COUNT(*) FROM ageVerifyItem")
    fun count(): Int

    @RawQuery
    fun find(query: SupportSQLiteQuery): List<AgeVerifyItem>

    @Query("SELECT * FROM ageVerifyItem WHERE ageVerifyItemId = :id")
    fun findById(id: Long): AgeVerifyItem

    /**
     * The return type is a single object, so if several rows share an itemId, Room returns only
     * the first.
     */
    @Query("SELECT * FROM ageVerifyItem WHERE itemId = :itemId")
    fun findByItemId(itemId: String): AgeVerifyItem

    @Query("SELECT * FROM ageVerifyItem")
    fun getAll(): List<AgeVerifyItem>

    /**
     * Existing rows with the same key are replaced, so re-inserting a fetched list refreshes it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(ageVerifyItems: List<AgeVerifyItem>)

    @Delete
    fun delete(ageVerifyItem: AgeVerifyItem)

    @Query("DELETE FROM ageVerifyItem")
    fun deleteAll()
}
