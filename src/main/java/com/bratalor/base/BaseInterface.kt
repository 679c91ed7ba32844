/*
 * Loading, error and message callbacks that a screen exposes to its callers.
 */
package com.bratalor.base

interface BaseInterface {

    fun startLoading(): Unit?
    fun endLoading(): Unit?
    fun onError(error: String)
    fun onMessage(message: String)

}
