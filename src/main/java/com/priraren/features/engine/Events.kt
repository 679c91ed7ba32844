/*
 * Passes system broadcasts to an EventsPresenter that is built on first use. A line-item-added
 * action forwards its order and line item ids, and an active-employee change clears the applied
 * ages. onMessage shows its text as an alert, using the Context saved by the latest onReceive.
 */
package com.priraren.features.engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bratalor.util.Alert
import org.koin.core.component.KoinComponent

class Events : BroadcastReceiver(), EventsContract, KoinComponent {

    private lateinit var context: Context

    private val presenter: EventsPresenter by lazy { EventsPresenter() }

    override fun onReceive(ctx: Context, intent: Intent?) {
        val extras = intent?.extras ?: return
        // This is stored before dispatch because onMessage needs it; onMessage throws if no
        // broadcast with extras has arrived yet.
        context = ctx
        when (intent?.action) {
            "com.clover.intent.action.LINE_ITEM_ADDED" -> {
                val orderId = extras.getString("com.clover.intent.extra.ORDER_ID") ?: return
                val lineItemId = extras.getString("com.clover.intent.extra.LINE_ITEM_ID") ?: return
                presenter.proceedItemAdded(orderId, lineItemId)
            }
            // A new active employee must verify ages again
            "com.clover.sdk.employee.intent.action.ACTIVE_EMPLOYEE_CHANGED" -> {
                // The id only guards the call: if it is missing, the applied ages are not cleared.
                extras.getString("clover.intent.extra.EMPLOYEE_ID") ?: return
                presenter.clearAppliedAges()
            }
        }
    }

    override fun onMessage(message: String) {
        Alert.show(context, message)
    }

}
