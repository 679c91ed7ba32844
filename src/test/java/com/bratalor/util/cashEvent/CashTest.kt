/*
 * Checks Cash.add and Cash.remove against CloverDevice's cash provider. Each call records one
 * ADJUSTMENT event with a signed amount and its note. It opens every known cash drawer, or the
 * account's drawer when there is none, and returns false once the provider refuses.
 */
package com.bratalor.util.cashEvent

import com.clover.sdk.v3.cash.Type
import com.priraren.features.ageVerify.inBackground
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.CloverDevice

@RunWith(RobolectricTestRunner::class)
class CashTest {

    private val account = CloverDevice.account!!
    private val cash = Cash(RuntimeEnvironment.getApplication(), account)

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs a suspend call to completion inside inBackground and returns its value.
     */
    private fun <T> background(block: suspend () -> T): T = inBackground { runBlocking { block() } }

    @Test
    fun addRecordsAnAdjustmentAndOpensEveryDrawer() {
        CloverDevice.addCashDrawer("D1", 1)
        CloverDevice.addCashDrawer("D2", 2)
        assertTrue(background { cash.add(500, "float") })
        val event = CloverDevice.cashEvents.single()
        assertEquals(Type.ADJUSTMENT, event.type)
        assertEquals(500L, event.amountChange)
        assertEquals("float", event.note)
        assertEquals(setOf("D1", "D2"), CloverDevice.poppedDrawers.toSet())
        // When drawers exist, the account-level open is not used.
        assertTrue(CloverDevice.accountDrawerOpens.isEmpty())
    }

    @Test
    fun removeIsNegativeAndFallsBackToTheAccountsDrawer() {
        assertTrue(background { cash.remove(300, "payout") })
        assertEquals(-300L, CloverDevice.cashEvents.single().amountChange)
        // No drawer was added, so the open falls back to the account.
        assertEquals(listOf(account), CloverDevice.accountDrawerOpens)

        assertTrue(background { cash.add(100, null, openCashDrawer = false) })
        // openCashDrawer = false skips opening, so the count stays at one.
        assertEquals(1, CloverDevice.accountDrawerOpens.size)

        CloverDevice.refuse(CloverDevice.CASH_PROVIDER)
        assertFalse(background { cash.add(100, "refused", openCashDrawer = false) })
    }
}
