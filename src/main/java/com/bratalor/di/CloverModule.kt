/*
 * Registers Koin singletons for the Clover apps, tender, merchant, employee, inventory and order
 * connectors and for the package manager, all built from the Android context given to Koin. Koin
 * builds each one on its first request and returns that same instance afterwards, so every class
 * that injects a connector shares it.
 */
package com.bratalor.di

import android.content.pm.PackageManager
import com.clover.sdk.util.CloverAccount
import com.clover.sdk.v1.merchant.MerchantConnector
import com.clover.sdk.v1.tender.TenderConnector
import com.clover.sdk.v3.apps.AppsConnector
import com.clover.sdk.v3.employees.EmployeeConnector
import com.clover.sdk.v3.inventory.InventoryConnector
import com.clover.sdk.v3.order.OrderConnector
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val cloverModule = module {
    // Every connector is made for the Clover account of the device; none connects until first used.
    single { AppsConnector(androidContext(), CloverAccount.getAccount(androidContext())) }
    single<PackageManager> { androidContext().packageManager }
    single { TenderConnector(androidContext(), CloverAccount.getAccount(androidContext()), null) }
    single { MerchantConnector(androidContext(), CloverAccount.getAccount(androidContext()), null) }
    single { EmployeeConnector(androidContext(), CloverAccount.getAccount(androidContext()), null) }
    single { InventoryConnector(androidContext(), CloverAccount.getAccount(androidContext()), null) }
    single { OrderConnector(androidContext(), CloverAccount.getAccount(androidContext()), null) }
}
