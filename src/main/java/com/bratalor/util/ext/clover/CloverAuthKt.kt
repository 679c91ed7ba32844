/*
 * Return empty strings when the auth result lacks a merchant id or token.
 */
package com.bratalor.util.ext.clover

import com.clover.sdk.util.CloverAuth

fun CloverAuth.AuthResult.mid() = merchantId ?: ""
fun CloverAuth.AuthResult.token() = authToken ?: ""
