/*
 * Maps market names and API base URLs to one of three markets, each with a numeric id and a
 * developer id; unrecognised input falls back to US.
 */
package com.bratalor.models

enum class CloverMarket(val id: Int, val market: String, val devId: String) {
    US(1,"US", "YOUR_US_DEVELOPER_ID"),
    EU(2,"EU", "YOUR_EU_DEVELOPER_ID"),
    US_SANDBOX(3,"US_SANDBOX", "");
    companion object {
        @JvmStatic
        fun type(market: String) : CloverMarket {
            // The match is exact and case-sensitive, so "us" or "Us" yields US by the fallback
            // branch.
            return if (market == US.market) {
                US
            } else if(market == EU.market) {
                EU
            } else if(market == US_SANDBOX.market){
                US_SANDBOX
            } else {
                US
            }
        }

        @JvmStatic
        fun fromBaseUrl(baseUrl: String) : String {
            return if (baseUrl.contains("api.clover.com")) {
                "US"
            } else if (baseUrl.contains("api.eu.clover.com")) {
                "EU"
            } else if (baseUrl.contains("apisandbox.dev.clover.com")) {
                "US_SANDBOX"
            } else {
                "US"
            }
        }
    }
}
