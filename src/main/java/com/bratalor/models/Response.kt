/*
 * Holds a mutable, chainable operation result: a success flag, an error message and an optional
 * payload.
 */
package com.bratalor.models

import com.google.gson.GsonBuilder
import java.lang.reflect.Type

class Response {
    var successful: Boolean = false
    var error: String = "<Error>"
    var data: Any? = null

    fun failure(message: String): Response {
        successful = false
        error = message
        data = null
        return this
    }

    /**
     * Keeps any existing data, unlike failure(), which clears it.
     */
    fun success(): Response {
        successful = true
        error = ""
        return this
    }

    fun success(data: Any): Response {
        successful = true
        error = ""
        this.data = data
        return this
    }

    /**
     * Parses data.toString() with Gson, so the payload's string form must be JSON that fits
     * typeOfT.
     */
    fun <T> data(typeOfT: Type): T {
        return GsonBuilder().setPrettyPrinting().create().fromJson(data.toString(), typeOfT)
    }
}
