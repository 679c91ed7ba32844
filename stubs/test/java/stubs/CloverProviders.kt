// Stands in for the Clover device's content providers that clover-android-sdk 340 and the project
// reach: com.clover.merchants (accounts, properties), com.clover.app.auth ("auth"),
// com.clover.inventory (item, category, item_stock over SQLite), com.clover.cash ("addEntry"),
// com.clover.engine.cashdrawerprovider2 ("list", "pop") and
// com.clover.engine.printer.cashdrawerprovider ("POP_CASH_DRAWER_METHOD"). Answers come from
// CloverDevice's state; a refused authority answers null.
package stubs

import android.accounts.Account
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import com.clover.sdk.cashdrawer.CloverServiceCashDrawer
import com.clover.sdk.v3.cash.CashEvent
import org.robolectric.Robolectric

/**
 * Registers the six provider classes below with Robolectric, each under its authority constant
 * from CloverDevice; each provider logs every query and call into CloverDevice.calls before the
 * refusal check, runs calls while holding the CloverDevice lock, and throws for any table, method
 * or write it does not stand in for.
 */
internal object CloverProviders {
    fun register() {
        Robolectric.setupContentProvider(MerchantsProvider::class.java, CloverDevice.MERCHANTS_PROVIDER)
        Robolectric.setupContentProvider(AuthProvider::class.java, CloverDevice.AUTH_PROVIDER)
        Robolectric.setupContentProvider(InventoryProvider::class.java, CloverDevice.INVENTORY_PROVIDER)
        Robolectric.setupContentProvider(CashProvider::class.java, CloverDevice.CASH_PROVIDER)
        Robolectric.setupContentProvider(CashDrawerProvider::class.java, CloverDevice.CASH_DRAWER_PROVIDER)
        Robolectric.setupContentProvider(
            PrinterCashDrawerProvider::class.java, CloverDevice.PRINTER_CASH_DRAWER_PROVIDER
        )
    }
}

/** Common part: records each call/query; a refused authority gets null; writes are not served. */
abstract class CloverProvider(private val authority: String) : ContentProvider() {
    override fun onCreate() = true

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? {
        val table = uri.pathSegments.firstOrNull() ?: ""
        CloverDevice.calls += "$authority/$table"
        if (CloverDevice.isRefused(authority)) return null
        return answerQuery(table, projection, selection, selectionArgs, sortOrder)
    }

    // Robolectric's ContentResolver and ContentProviderClient call this 3-argument form (the
    // platform's 4-argument form defaults to it too).
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        CloverDevice.calls += "$authority/$method"
        if (CloverDevice.isRefused(authority)) return null
        return synchronized(CloverDevice) { answerCall(method, arg, extras) }
    }

    protected open fun answerQuery(
        table: String, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? = throw IllegalArgumentException("CloverDevice: no $authority/$table")

    protected open fun answerCall(method: String, arg: String?, extras: Bundle?): Bundle? =
        throw UnsupportedOperationException("CloverDevice: $authority call $method is not stood in for")

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = notServed(uri)
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = notServed(uri)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        notServed(uri)

    private fun notServed(uri: Uri): Nothing =
        throw UnsupportedOperationException("CloverDevice: writes to $uri are not stood in for")
}

/** content://com.clover.merchants/accounts (account_name) and /properties (name, value). */
class MerchantsProvider : CloverProvider(CloverDevice.MERCHANTS_PROVIDER) {
    override fun answerQuery(
        table: String, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? = when (table) {
        "accounts" -> MatrixCursor(arrayOf("account_name", "account_type")).apply {
            CloverDevice.account?.let { addRow(arrayOf(it.name, it.type)) }
        }
        "properties" -> MatrixCursor(arrayOf("name", "value")).apply {
            synchronized(CloverDevice.properties) {
                CloverDevice.properties.forEach { (name, value) -> addRow(arrayOf(name, value)) }
            }
        }
        else -> super.answerQuery(table, projection, selection, selectionArgs, sortOrder)
    }
}

/** com.clover.app.auth call "auth": authtoken, base_url, merchant_id, app_id (errorMessage). */
class AuthProvider : CloverProvider(CloverDevice.AUTH_PROVIDER) {
    override fun answerCall(method: String, arg: String?, extras: Bundle?): Bundle? = when (method) {
        "auth" -> Bundle().apply {
            putString("authtoken", CloverDevice.authToken)
            putString("base_url", CloverDevice.baseUrl)
            putString("merchant_id", CloverDevice.merchant.id)
            putString("app_id", CloverDevice.appId)
            CloverDevice.authError?.let { putString("errorMessage", it) }
        }
        else -> super.answerCall(method, arg, extras)
    }
}

/** content://com.clover.inventory/{item,category,item_stock}: SQLite tables of CloverDevice. */
class InventoryProvider : CloverProvider(CloverDevice.INVENTORY_PROVIDER) {
    override fun answerQuery(
        table: String, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? = when (table) {
        "item", "category", "item_stock" -> CloverDevice.inventoryDb.query(
            table, projection?.let { arrayOf(*it) }, selection, selectionArgs?.let { arrayOf(*it) },
            null, null, sortOrder
        )
        else -> super.answerQuery(table, projection, selection, selectionArgs, sortOrder)
    }
}

/** com.clover.cash call "addEntry" (account, cashEvent): keeps the event, success=true. */
class CashProvider : CloverProvider(CloverDevice.CASH_PROVIDER) {
    override fun answerCall(method: String, arg: String?, extras: Bundle?): Bundle? = when (method) {
        "addEntry" -> {
            @Suppress("DEPRECATION")
            val event = extras?.getParcelable<CashEvent>("cashEvent")
            if (event != null) CloverDevice.cashEvents += CashEvent(event)
            Bundle().apply { putBoolean("success", event != null) }
        }
        else -> super.answerCall(method, arg, extras)
    }
}

/** com.clover.engine.cashdrawerprovider2: "list" -> listResults, "pop" -> success. */
class CashDrawerProvider : CloverProvider(CloverDevice.CASH_DRAWER_PROVIDER) {
    override fun answerCall(method: String, arg: String?, extras: Bundle?): Bundle? = when (method) {
        "list" -> Bundle().apply {
            putParcelableArrayList("listResults", ArrayList(CloverDevice.cashDrawers.map {
                CloverServiceCashDrawer(it.id, it.number, it.displayName)
            }))
        }
        "pop" -> {
            @Suppress("DEPRECATION")
            val drawer = extras?.getParcelable<CloverServiceCashDrawer>("cloverServiceCashDrawer")
            val known = drawer != null && CloverDevice.cashDrawers.any { it.id == drawer.identifier }
            if (known) CloverDevice.poppedDrawers += drawer!!.identifier
            Bundle().apply { putBoolean("success", known) }
        }
        else -> super.answerCall(method, arg, extras)
    }
}

/** com.clover.engine.printer.cashdrawerprovider "POP_CASH_DRAWER_METHOD": opens the account's drawer. */
class PrinterCashDrawerProvider : CloverProvider(CloverDevice.PRINTER_CASH_DRAWER_PROVIDER) {
    override fun answerCall(method: String, arg: String?, extras: Bundle?): Bundle? = when (method) {
        "POP_CASH_DRAWER_METHOD" -> {
            @Suppress("DEPRECATION")
            CloverDevice.accountDrawerOpens += extras?.getParcelable<Account>("clover.intent.extra.ACCOUNT")
            Bundle()
        }
        else -> super.answerCall(method, arg, extras)
    }
}
