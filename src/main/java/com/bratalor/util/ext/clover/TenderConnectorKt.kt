/*
 * Replaces this app's tender: deletes any tender whose label key equals PackageUtil.name for the
 * context, then creates one with the given name.
 */
package com.bratalor.util.ext.clover

import android.content.Context

import com.clover.sdk.v1.tender.Tender
import com.clover.sdk.v1.tender.TenderConnector
import com.bratalor.util.PackageUtil

fun TenderConnector.createTender(context: Context, name: String): Tender? {
    return try {
        val packageName = PackageUtil.name(context)
        val foundTender = (tenders ?: listOf()).find { it.labelKey == packageName }

        foundTender?.let { deleteTender(it.id) }

        checkAndCreateTender(name, packageName, true, false)
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}
