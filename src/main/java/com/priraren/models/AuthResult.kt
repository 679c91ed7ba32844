/*
 * Gson maps the JSON fields baseUrl, appId, authToken, mid and name onto this immutable value
 * class.
 */
package com.priraren.models

import com.google.gson.annotations.SerializedName

data class AuthResult(
    @SerializedName("baseUrl")
    val baseUrl: String,
    @SerializedName("appId")
    val appId: String,
    @SerializedName("authToken")
    val authToken: String,
    @SerializedName("mid")
    val mid: String,
    @SerializedName("name")
    val name: String
)
