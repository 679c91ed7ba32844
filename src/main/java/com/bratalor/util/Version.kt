/*
 * Builds a version label like "2.3 (41)" from the package's version name and code, or returns
 * "1.0" if the package lookup fails.
 */
package com.bratalor.util

import android.content.Context
import android.content.pm.PackageManager

object Version {

    @JvmStatic
    fun get(context: Context): String {
        var version = "1.0"
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            version = "${info.versionName} (${info.versionCode})"
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return version
    }
}
