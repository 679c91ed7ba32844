/*
 * Checks the createTender extension on the TenderConnector from Koin. A second call replaces this
 * app's tender instead of adding one, and a refused tender service gives null.
 */
package com.bratalor.util.ext.clover

import com.clover.sdk.v1.tender.TenderConnector
import com.priraren.features.ageVerify.inBackground
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.CloverDevice

@RunWith(RobolectricTestRunner::class)
class TenderConnectorTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun createTenderReplacesTheAppsTenderAndGivesNullWhenRefused() {
        val app = RuntimeEnvironment.getApplication()
        val connector = GlobalContext.get().get<TenderConnector>()
        inBackground { connector.createTender(app, "Age Verify")!! }
        val created = inBackground { connector.createTender(app, "Gift Card")!! }

        // Tenders whose labelKey is the package name belong to this app. Exactly one remains: the
        // newer Gift Card, enabled.
        val own = CloverDevice.tenders.filter { it.labelKey == app.packageName }
        assertEquals(listOf(created.id), own.map { it.id })
        assertEquals("Gift Card", own.single().label)
        assertTrue(own.single().enabled)
        // Three in all, so two other tenders sit beside this app's one.
        assertEquals(3, CloverDevice.tenders.size)

        CloverDevice.refuse(CloverDevice.TENDER_SERVICE)
        assertTrue(inBackground { connector.createTender(app, "Refused") == null })
    }
}
