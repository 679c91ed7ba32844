/*
 * Both helpers record the throwable in Crashlytics; message() also returns its text, or "<Error>"
 * when null.
 */
package com.bratalor.util.ext

import com.google.firebase.crashlytics.FirebaseCrashlytics

fun Throwable.message(): String {
    FirebaseCrashlytics.getInstance().recordException(this)
    return message ?: "<Error>"
}

fun Throwable.report() {
    FirebaseCrashlytics.getInstance().recordException(this)
}
