// Stands in for Firebase Crashlytics, which is not available here: recorded exceptions are only
// kept in memory and printed.
package com.google.firebase.crashlytics

import java.util.Collections

class FirebaseCrashlytics private constructor() {

    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())

    /**
     * Nothing is sent here; Crashlytics queues a non-fatal report.
     */
    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
        throwable.printStackTrace()
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
