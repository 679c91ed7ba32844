/*
 * Returns the connector's current employee, or a placeholder whose id and name are "<Unknown>"
 * when fetching throws.
 */
package com.bratalor.util.ext.clover

import com.clover.sdk.v3.employees.Employee
import com.clover.sdk.v3.employees.EmployeeConnector

fun EmployeeConnector.employee(): Employee =
    try {
        this.employee
    } catch (e: Exception) {
        Employee().apply {
            id = "<Unknown>"
            name = "<Unknown>"
        }
    }
