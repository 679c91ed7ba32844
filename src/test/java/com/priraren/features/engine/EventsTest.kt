package com.priraren.features.engine

import android.content.Intent
import android.os.Looper
import com.priraren.data.db.AgeVerifiedDao
import com.priraren.data.db.AgeVerifyDao
import com.priraren.data.db.AgeVerifyItemsDao
import com.priraren.data.kv.CheckStockCountKV
import com.priraren.features.ageVerify.inBackground
import com.priraren.models.AgeVerified
import com.priraren.models.AgeVerify
import com.priraren.models.AgeVerifyItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.CloverDevice
import stubs.CloverDevice.Line
import stubs.settle

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val group = AgeVerify(7, "Alcohol", 21, listOf("BEER"), "DEMOMERCHANT1")

    private fun verified() = GlobalContext.get().get<AgeVerifiedDao>()

    @Before
    fun setUp() {
        // What the settings screen's load() keeps: the group and one row per item.
        inBackground {
            GlobalContext.get().get<AgeVerifyDao>().insertAll(listOf(group))
            GlobalContext.get().get<AgeVerifyItemsDao>().insertAll(listOf(AgeVerifyItem(0, "DEMOMERCHANT1", "BEER", 7, 21)))
        }
        // BEER and BREAD exist as device items, but only BEER belongs to group 7.
        CloverDevice.addItem("BEER", "Beer", 599)
        CloverDevice.addItem("BREAD", "Bread", 250)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Broadcasts Clover's line-item-added intent carrying the order id and line id.
     */
    private fun added(orderId: String, lineItemId: String) = app.sendBroadcast(
        Intent("com.clover.intent.action.LINE_ITEM_ADDED")
            .putExtra("com.clover.intent.extra.ORDER_ID", orderId)
            .putExtra("com.clover.intent.extra.LINE_ITEM_ID", lineItemId)
    )

    /**
     * Waits for an activity start on the application, then checks it carries the order id and an
     * AgeVerify equal to the group from setUp. The start is consumed, so each expected dialog
     * needs its own call.
     */
    private fun dialogFor(orderId: String) {
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(orderId, started.getStringExtra("orderId"))
        @Suppress("DEPRECATION")
        assertEquals(group, started.getSerializableExtra("ageVerify"))
    }

    @Test
    fun restrictedItemOpensAgeDialog() {
        CloverDevice.putOrder("O1", Line("L1", "BEER", "Beer"))
        added("O1", "L1")
        dialogFor("O1")
    }

    @Test
    fun verifiedOrderUnrestrictedItemOrMissingLineOpenNothing() {
        // O1 is verified for group 7 at 21. L2 is a second BEER on that order, L3 is BREAD, which
        // no group lists, and GONE is not on the order.
        CloverDevice.putOrder("O1", Line("L1", "BEER", "Beer"), Line("L2", "BEER", "Beer"), Line("L3", "BREAD", "Bread"))
        CloverDevice.putOrder("O2", Line("L4", "BEER", "Beer"))
        inBackground {
            verified().insert(AgeVerified("O1", 7, 21, true))
            verified().insert(AgeVerified("O2", 9, 18, true))
        }
        added("O1", "L2")
        added("O1", "L3")
        added("O1", "GONE")
        // Each broadcast costs one order.getOrder call, so three calls mean all three were
        // handled. The sleep and idle let any late activity start happen before the check that
        // none did.
        settle { CloverDevice.calls.count { it == "order.getOrder" } == 3 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        // A verification for a lower age does not count.
        added("O2", "L4")
        dialogFor("O2")
    }

    @Test
    fun stockGuardRemovesSurplusLineItems() {
        // Device stock tracking is switched on together with the app's CheckStockCountKV switch.
        CloverDevice.merchant.trackStock = true
        CheckStockCountKV(app).set(true)
        CloverDevice.addItem("APPLES", "Apples", 199, priceType = 2, unitName = "kg")
        CloverDevice.addItem("CHEESE", "Cheese", 999, priceType = 2, unitName = "kg")
        CloverDevice.setStock("BEER", 1)
        CloverDevice.setStock("APPLES", 2.5)
        CloverDevice.setStock("CHEESE", 2)
        CloverDevice.setStock("BREAD", 5)
        // Stock against lines: Beer 1 against three lines, so B1 and B2 go. Apples 2.5 against 1.5
        // + 1.5 = 3 (unitQty 1500 is 1.5 in thousandths), so A2 goes. Cheese 2 against 1.5, Bread
        // 5 against one line, and X1 with no item all stay.
        CloverDevice.putOrder(
            "O1", Line("B1", "BEER", "Beer"), Line("B2", "BEER", "Beer"), Line("B3", "BEER", "Beer"),
            Line("A1", "APPLES", "Apples", 1500), Line("A2", "APPLES", "Apples", 1500),
            Line("C1", "CHEESE", "Cheese", 1500), Line("R1", "BREAD", "Bread"), Line("X1", null, "Custom")
        )
        added("O1", "B3")
        // The age check runs after the guard, on what is left.
        dialogFor("O1")
        // Three toasts are expected; the two checked name Beer and Apples, the items that ran over
        // stock.
        settle { ShadowToast.shownToastCount() == 3 }
        assertEquals(listOf("B3", "A1", "C1", "R1", "X1"), CloverDevice.order("O1")!!.lineItems.map { it.id })
        assertTrue(ShadowToast.showedToast("You don't have enough stock count of the 'Beer' item"))
        assertTrue(ShadowToast.showedToast("You don't have enough stock count of the 'Apples' item"))
    }

    @Test
    fun stockGuardNeedsBothSwitches() {
        // Two BEER lines against stock 1 would be trimmed if the guard ran. First only trackStock
        // is on, then only CheckStockCountKV, and both lines stay each time.
        CloverDevice.setStock("BEER", 1)
        CloverDevice.putOrder("O1", Line("B1", "BEER", "Beer"), Line("B2", "BEER", "Beer"))
        CloverDevice.merchant.trackStock = true
        added("O1", "B2")
        dialogFor("O1")
        CloverDevice.merchant.trackStock = false
        CheckStockCountKV(app).set(true)
        added("O1", "B2")
        dialogFor("O1")
        assertEquals(2, CloverDevice.order("O1")!!.lineItems.size)
    }

    @Test
    fun employeeChangeClearsVerifications() {
        CloverDevice.putOrder("O1", Line("L1", "BEER", "Beer"))
        inBackground { verified().insert(AgeVerified("O1", 7, 21, true)) }
        // A change to employee EMPLOYEE2 must clear the stored verification, so the already
        // verified order O1 asks again.
        app.sendBroadcast(
            Intent("com.clover.sdk.employee.intent.action.ACTIVE_EMPLOYEE_CHANGED")
                .putExtra("clover.intent.extra.EMPLOYEE_ID", "EMPLOYEE2")
        )
        // Waits until the verification table reads empty before sending the next event.
        settle { inBackground { verified().getAll() }.isEmpty() }
        added("O1", "L1")
        dialogFor("O1")
    }
}
