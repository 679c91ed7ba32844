/*
 * Room converters that store a List<String> as one comma-joined column, for example [A, B] as
 * "A,B", and read it back.
 */
package com.priraren.data.db

import androidx.room.TypeConverter
import com.bratalor.util.ext.toList

/**
 * Stores a list of ids as one comma-separated column; ids never contain commas.
 */
class StringListConverter {

    @TypeConverter
    fun fromList(list: List<String>): String = list.joinToString(",")

    @TypeConverter
    fun toList(value: String): List<String> = value.toList()
}
