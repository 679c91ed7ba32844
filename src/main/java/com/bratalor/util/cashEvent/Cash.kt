/*
 * Records a cash adjustment for a Clover account through the cash content provider and can pop the
 * cash drawer afterwards. Both add and remove go through event, which sends the amount and note to
 * the provider and reports whether it answered with success.
 */
package com.bratalor.util.cashEvent

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import com.clover.sdk.cashdrawer.CashDrawer
import com.clover.sdk.cashdrawer.CashDrawers
import com.clover.sdk.internal.util.UnstableContentResolverClient
import com.clover.sdk.v3.cash.CashContract
import com.clover.sdk.v3.cash.CashEvent
import com.clover.sdk.v3.cash.Type
import com.clover.sdk.v1.printer.CashDrawer as PrinterCashDrawer

class Cash(private val context: Context, private val cloverAccount: Account) {

    suspend fun add(amount: Long, note: String?, openCashDrawer: Boolean = true): Boolean =
        event(amount, note, openCashDrawer)

    /**
     * The amount is negated, so removing 500 records an amountChange of -500.
     */
    suspend fun remove(amount: Long, note: String?, openCashDrawer: Boolean = true): Boolean =
        event(-amount, note, openCashDrawer)

    private suspend fun event(amount: Long, note: String?, openCashDrawer: Boolean): Boolean {
        val input = Bundle()
        input.putParcelable("account", cloverAccount)

        val cashEvent = CashEvent()
        cashEvent.type = Type.ADJUSTMENT
        cashEvent.amountChange = amount
        cashEvent.note = note

        input.putParcelable("cashEvent", cashEvent)
        val output = UnstableContentResolverClient(
            context.contentResolver,
            CashContract.CashEvent.CONTENT_URI
        )
            .call("addEntry", null, input, null)
        // Runs after the provider call whatever its result, so the drawer can open even when the
        // entry was not recorded.
        if (openCashDrawer) openCashDrawer(cloverAccount)
        // A null reply or a missing success key both count as failure.
        return output != null && output.getBoolean("success", false)
    }

    private suspend fun openCashDrawer(account: Account) {
        val drawers: MutableSet<CashDrawer> = CashDrawers(context).list()
        // With no drawers listed it falls back to the printer-based open for the account;
        // otherwise every listed drawer is popped.
        if (drawers.isEmpty()) PrinterCashDrawer.open2(context, account)
        else for (drawer in drawers) drawer.pop()
    }
}
