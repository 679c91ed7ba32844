/*
 * Keeps one string in default shared preferences through StringKV's get and set.
 */
package com.bratalor.vm

import android.content.Context

import com.bratalor.vm.base.StringKV

class MerchEmailKV(context: Context) : StringKV(context, "merchantEmail")
