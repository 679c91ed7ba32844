/*
 * Reports whether the app may use Clover inventory and employee services by making a real
 * connector call per permission and treating any exception as denied. check dispatches on the
 * enum, and every probe runs inside runBlocking, so the caller waits until the connector call
 * returns.
 */
package com.bratalor.feature.cloverPermission

import com.clover.sdk.v3.employees.EmployeeConnector
import com.clover.sdk.v3.inventory.InventoryConnector
import com.clover.sdk.v3.inventory.Tag
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CloverPermission : KoinComponent {

    enum class Permission {
        INVENTORY_R,
        INVENTORY_W,
        EMPLOYEE_R,
    }

    /**
     * Resolved lazily on first access inside a probe's try block, so a missing Koin binding is
     * also reported as false.
     */
    private val inventoryConnector by inject<InventoryConnector>()
    private val employeeConnector by inject<EmployeeConnector>()

    fun check(permission: Permission) = runBlocking {
        when (permission) {
            Permission.INVENTORY_R -> inventoryPermissionRead()
            Permission.INVENTORY_W -> inventoryPermissionWrite()
            Permission.EMPLOYEE_R -> employeePermissionRead()
        }
    }

    private fun inventoryPermissionRead() = runBlocking {
        try {
            // Only whether this read throws matters; its value is discarded.
            inventoryConnector.attributes
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // Probes write access by creating a throwaway tag and deleting it again
    private fun inventoryPermissionWrite() = runBlocking {
        try {
            val t = inventoryConnector.createTag(Tag().also {
                it.name = "check"
                it.showInReporting = false
            })
            // If deletion throws, the created tag remains and the probe still returns false.
            inventoryConnector.deleteTag(t.id)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun employeePermissionRead() = runBlocking {
        try {
            employeeConnector.employee
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
