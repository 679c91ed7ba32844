/*
 * Provides fire-and-forget launchers: async runs the block on the IO dispatcher and onUI runs it
 * on Main. Each call uses a new CoroutineScope and returns no Job.
 */
package com.bratalor.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun async(block: suspend (CoroutineScope.() -> Unit)) {
    CoroutineScope(Dispatchers.IO).launch {
        block()
    }
}

fun onUI(block: suspend (CoroutineScope.() -> Unit)) {
    CoroutineScope(Dispatchers.Main).launch {
        block()
    }
}
