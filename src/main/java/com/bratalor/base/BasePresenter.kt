/*
 * Supplies subclasses with Koin-injected Clover connectors and three derived properties: market,
 * merchant and employee. Each derived property runs its lookup inside runBlocking on every read,
 * so the calling thread waits and nothing is cached. Every lookup catches its exception and
 * returns a fallback instead.
 */
package com.bratalor.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import com.clover.sdk.v1.merchant.Merchant
import com.clover.sdk.v1.merchant.MerchantConnector
import com.clover.sdk.v1.tender.TenderConnector
import com.clover.sdk.v3.apps.AppsConnector
import com.clover.sdk.v3.employees.Employee
import com.clover.sdk.v3.employees.EmployeeConnector
import com.clover.sdk.v3.inventory.InventoryConnector
import com.clover.sdk.v3.order.OrderConnector
import com.bratalor.models.CloverMarket

import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class BasePresenter : KoinComponent {

    // From Koin
    val context: Context by inject()
    /**
     * Resolved lazily by Koin on first access, so a missing definition fails there rather than at
     * construction.
     */
    val appConnector: AppsConnector by inject()
    val packageManager: PackageManager by inject()
    val tenderConnector: TenderConnector by inject()
    val merchantConnector: MerchantConnector by inject()
    val employeeConnector: EmployeeConnector by inject()
    val inventoryConnector: InventoryConnector by inject()
    val orderConnector: OrderConnector by inject()

    /**
     * Get the current [CloverMarket]
     */
    val market: CloverMarket
        @Throws(InterruptedException::class)
        get () = runBlocking {
            try {
                // Only the two listed developer ids select US or EU; any other id yields
                // US_SANDBOX.
                when (appConnector.app.developer.id) {
                    "851YWYC4PW440" -> CloverMarket.US
                    "FBG7E8TY6C95W" -> CloverMarket.EU
                    else -> CloverMarket.US_SANDBOX
                }
            }
            catch (e: Exception) {
                // A failed lookup falls back to US, not to US_SANDBOX as an unrecognised id would.
                CloverMarket.US
            }
        }

    /**
     * The [Merchant] object containing information about the current merchant
     */
    val merchant: Merchant
        get () = runBlocking {
            try {
                merchantConnector.merchant
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the trace is printed and a Merchant built from two empty Bundles is
                // returned, so callers never see the exception.
                Merchant(Bundle(), Bundle())
            }

        }

    /**
     * The [Employee] object containing details about the current [Employee]
     */
    val employee: Employee
        @Throws(InterruptedException::class)
        get () = runBlocking {
            try {
                employeeConnector.employee
            } catch (e: Exception) {
                e.printStackTrace()
                // The same as merchant: a blank Employee stands in for any failure.
                Employee()
            }

        }
}
