/*
 * Persists one shared preference string whose default, when unset, is "US".
 */
package com.bratalor.vm

import android.content.Context

import com.bratalor.vm.base.StringKV

class MarketKV(context: Context) : StringKV(context, "cloverMarket", "US")
