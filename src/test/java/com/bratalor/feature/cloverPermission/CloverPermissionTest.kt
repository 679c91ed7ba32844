/*
 * Checks CloverPermission.check for inventory read, inventory write and employee read, first with
 * CloverDevice answering and then with its inventory and employee services refused.
 */
package com.bratalor.feature.cloverPermission

import com.bratalor.feature.cloverPermission.CloverPermission.Permission.EMPLOYEE_R
import com.bratalor.feature.cloverPermission.CloverPermission.Permission.INVENTORY_R
import com.bratalor.feature.cloverPermission.CloverPermission.Permission.INVENTORY_W
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.CloverDevice
import com.priraren.features.ageVerify.inBackground

@RunWith(RobolectricTestRunner::class)
class CloverPermissionTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Runs every check inside inBackground and returns the answers in argument order.
     */
    private fun check(vararg permissions: CloverPermission.Permission): List<Boolean> =
        inBackground { permissions.map { CloverPermission().check(it) } }

    @Test
    fun probesAnswerTrueWhenTheServicesAnswer() {
        assertEquals(listOf(true, true, true), check(INVENTORY_R, INVENTORY_W, EMPLOYEE_R))
        // Granted probes must leave CloverDevice.tags empty.
        assertTrue(CloverDevice.tags.isEmpty())
    }

    @Test
    fun probesAnswerFalseWhenTheServicesRefuse() {
        CloverDevice.refuse(CloverDevice.INVENTORY_SERVICE, CloverDevice.EMPLOYEE_SERVICE)
        // Refusing the two services turns all three answers false, so both inventory checks depend
        // on the inventory service.
        assertEquals(listOf(false, false, false), check(INVENTORY_R, INVENTORY_W, EMPLOYEE_R))
    }
}
