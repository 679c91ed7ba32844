/*
 * Checks InventoryRepo against three CloverDevice items. allItems and itemIds keep the device's
 * order, and findItems returns only the requested ids, tagged with the given merchant id. findItem
 * maps a known id and gives null for an unknown one.
 */
package com.bratalor.feature.inventory

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.CloverDevice

@RunWith(RobolectricTestRunner::class)
class InventoryRepoTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun lookupsReturnTheDevicesItemsAndOnlyTheAskedOnes() {
        CloverDevice.addItem("BEER", "Beer", 599)
        CloverDevice.addItem("WINE", "Red Wine", 1250)
        CloverDevice.addItem("APPLES", "Apples", 199, priceType = 2, unitName = "kg")
        val repo = InventoryRepo(RuntimeEnvironment.getApplication(), CloverDevice.account!!)

        assertEquals(listOf("Beer", "Red Wine", "Apples"), repo.allItems().map { it.name })
        assertEquals(listOf("BEER", "WINE", "APPLES"), repo.itemIds)
        val found = repo.findItems("MID1", arrayOf("APPLES", "BEER"))
        // Results follow the device's order, not the request's: APPLES was asked first but comes
        // second.
        assertEquals(listOf("BEER" to "MID1", "APPLES" to "MID1"), found.map { it.itemId to it.mid })

        val wine = repo.findItem("WINE", "MID1")!!
        assertEquals(listOf("Red Wine", "1250", "MID1"), listOf(wine.name, wine.price.toString(), wine.mid))
        assertNull(repo.findItem("BREAD", "MID1"))
    }
}
