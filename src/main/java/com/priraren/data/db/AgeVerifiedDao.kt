/*
 * Room queries over the ageVerified table, mostly filtered by order id, plus insert and deletes.
 */
package com.priraren.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.priraren.models.AgeVerified

@Dao
interface AgeVerifiedDao {

    @Query("SELECT * FROM ageVerified")
    fun getAll(): List<AgeVerified>

    @Query("SELECT * FROM ageVerified WHERE orderId = :orderId")
    fun findByOrderId(orderId: String): List<AgeVerified>

    @Query("SELECT * FROM ageVerified WHERE orderId = :orderId AND ageVerifyId = :ageVerifyId")
    fun findByOrderIdAndAgeVerifyId(orderId: String, ageVerifyId: Long): List<AgeVerified>

    /**
     * The comparison is inclusive: with ageVerified set to 21, a row whose age is 21 is returned.
     */
    @Query("SELECT * FROM ageVerified WHERE orderId = :orderId AND age >= :ageVerified")
    fun findByOrderIdAndAgeMoreThan(orderId: String, ageVerified: Int): List<AgeVerified>

    /**
     * Without a conflict strategy, Room aborts and throws on a key clash, unlike the REPLACE
     * inserts in the other DAOs.
     */
    @Insert
    fun insert(ageVerified: AgeVerified)

    @Delete
    fun delete(ageVerified: AgeVerified)

    @Query("DELETE FROM ageVerified")
    fun deleteAll()
}
