/*
 * Estimates the screen diagonal in inches and treats any device over six inches as a tablet.
 */
package com.bratalor.util

import android.content.Context
import kotlin.math.pow
import kotlin.math.sqrt

object Screen {
    @JvmStatic
    fun inches(context: Context): Double {
        val metrics = context.resources.displayMetrics
        // Pixels divided by density times 160 give inches per side, then Pythagoras: 1600x2560 at
        // density 2 gives 5 and 8 inches, about 9.4 diagonal.
        return sqrt(
            (metrics.widthPixels / (metrics.density * 160.0)).pow(2)
                + (metrics.heightPixels / (metrics.density * 160.0)).pow(2)
        )
    }

    @JvmStatic
    fun tablet(context: Context): Boolean {
        return inches(context) > 6.0
    }
}
