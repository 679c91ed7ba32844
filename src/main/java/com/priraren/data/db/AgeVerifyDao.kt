/*
 * Room access to cached AgeVerify rows: counting, fixed and caller-built queries, bulk upsert and
 * deletes.
 */
package com.priraren.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.priraren.models.AgeVerify

@Dao
interface AgeVerifyDao {

    @Query("SELECT COUNT(*) FROM ageVerify")
    fun count(): Int

    /**
     * The caller supplies the full SQL, and its selected columns must map onto AgeVerify.
     */
    @RawQuery
    fun find(query: SupportSQLiteQuery): List<AgeVerify>

    @Query("SELECT * FROM ageVerify WHERE ageVerifyId = :id")
    fun findById(id: Long): AgeVerify

    @Query("SELECT * FROM ageVerify")
    fun getAll(): List<AgeVerify>

    /**
     * REPLACE makes a row whose key already exists overwrite the stored one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(ageVerify: List<AgeVerify>)

    @Delete
    fun delete(ageVerify: AgeVerify)

    @Query("DELETE FROM ageVerify")
    fun deleteAll()
}
