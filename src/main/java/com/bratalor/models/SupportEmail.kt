/*
 * Carries the fields of a support request that SupportApi posts as a JSON-style request body.
 */
package com.bratalor.models

data class SupportEmail(
    var appName: String,
    var email: String,
    var body: String,
    var merchant: String
)
