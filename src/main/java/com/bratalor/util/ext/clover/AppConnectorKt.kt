/*
 * Maps an app's developer id to a market, falling back to US_SANDBOX for unmatched ids or any
 * exception.
 */
package com.bratalor.util.ext.clover

import com.clover.sdk.v3.apps.App
import com.bratalor.models.CloverMarket

fun App.market(): CloverMarket = try {
    when (developer.id) {
        CloverMarket.US.devId -> CloverMarket.US
        CloverMarket.EU.devId -> CloverMarket.EU
        else -> CloverMarket.US_SANDBOX
    }
} catch (ex: Exception) {
    CloverMarket.US_SANDBOX
}
