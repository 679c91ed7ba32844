package com.priraren.data.db

import androidx.room.TypeConverter

/**
 * Stores a list of ids as one comma-separated column; ids never contain commas.
 */
class StringListConverter {

    @TypeConverter
    fun fromList(list: List<String>): String = list.joinToString(",")

    @TypeConverter
    fun toList(value: String): List<String> = ArrayList(value.split(",").filter { it.isNotEmpty() })
}
