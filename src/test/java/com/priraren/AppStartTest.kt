/*
 * Starts the application under Robolectric and checks what its startup leaves behind. Koin must
 * resolve every connector, DAO and Api the presenters inject, and on a configured device the
 * merchant id, email, market and currency must end up in their stores. stopKoin after each test
 * lets the next test's application start Koin again.
 */
package com.priraren

import android.accounts.Account
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import com.bratalor.CloverApp
import com.bratalor.models.CloverMarket
import com.bratalor.vm.MarketKV
import com.bratalor.vm.MerchEmailKV
import com.bratalor.vm.MerchIdKV
import com.clover.sdk.v1.merchant.MerchantConnector
import com.clover.sdk.v1.tender.TenderConnector
import com.clover.sdk.v3.apps.AppsConnector
import com.clover.sdk.v3.employees.EmployeeConnector
import com.clover.sdk.v3.inventory.InventoryConnector
import com.clover.sdk.v3.order.OrderConnector
import com.priraren.data.api.Api
import com.priraren.data.db.AgeVerifiedDao
import com.priraren.data.db.AgeVerifyDao
import com.priraren.data.db.AgeVerifyItemsDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.CloverDevice
import stubs.settle

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun appStartsKoinWithEverythingThePresentersInject() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val koin = GlobalContext.get()
        listOf(
            AppsConnector::class, PackageManager::class, TenderConnector::class, MerchantConnector::class,
            EmployeeConnector::class, InventoryConnector::class, OrderConnector::class,
            AgeVerifyDao::class, AgeVerifiedDao::class, AgeVerifyItemsDao::class, Api::class
        ).forEach { assertNotNull(it.simpleName, koin.get<Any>(it)) }
    }

    /** The app on a device whose merchant, account, currency and developer are set before it starts. */
    class ShopApp : App() {
        /**
         * CloverDevice is set up before super.onCreate so the app's startup reads these values.
         */
        override fun onCreate() {
            CloverDevice.install(this)
            CloverDevice.merchant.id = "SHOPMERCHANT1"
            // The account name embeds the email that MerchEmailKV is expected to end up holding.
            CloverDevice.account = Account("Shop | someone@shop.example (DEV)", CloverDevice.ACCOUNT_TYPE)
            CloverDevice.properties["defaultCurrency"] = "GBP"
            CloverDevice.developerId = CloverMarket.EU.devId
            super.onCreate()
        }
    }

    @Test
    @Config(application = ShopApp::class)
    fun appStartKeepsTheMerchantItsEmailMarketAndCurrency() {
        val app = RuntimeEnvironment.getApplication()
        // The GBP default currency gives the pound sign.
        assertEquals("£", CloverApp.currency)
        // trackInstall saves the market last, so once it appears the id and email are already
        // stored.
        settle { MarketKV(app).get() == "EU" }
        assertEquals("SHOPMERCHANT1", MerchIdKV(app).get())
        assertEquals("someone@shop.example", MerchEmailKV(app).get())
    }
}
