/*
 * Gives Java callers the context's package name as a static method.
 */
package com.bratalor.util

import android.content.Context

object PackageUtil {

    @JvmStatic
    fun name(context: Context): String = context.packageName
}
