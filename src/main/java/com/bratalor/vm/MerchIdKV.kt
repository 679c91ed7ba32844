/*
 * Same StringKV storage as MerchEmailKV, but under its own key.
 */
package com.bratalor.vm

import android.content.Context

import com.bratalor.vm.base.StringKV

class MerchIdKV(context: Context) : StringKV(context, "merchantID" )
