/*
 * Declares one callback that receives a message string, which Events shows as an alert.
 */
package com.priraren.features.engine

interface EventsContract {

    fun onMessage(message: String)

}
