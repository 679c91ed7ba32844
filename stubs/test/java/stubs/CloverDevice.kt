// Stands in for the Clover device (the engine's bound services and content providers that
// clover-android-sdk 340 talks to) under Robolectric: plain in-memory state, filled by a run or a
// test, that the stand-in services (CloverServices.kt) and providers (CloverProviders.kt) answer from.
package stubs

import android.accounts.Account
import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.clover.sdk.v1.tender.Tender
import com.clover.sdk.v3.base.Reference
import com.clover.sdk.v3.cash.CashEvent
import com.clover.sdk.v3.employees.Employee
import com.clover.sdk.v3.inventory.Attribute
import com.clover.sdk.v3.inventory.Tag
import com.clover.sdk.v3.order.LineItem
import com.clover.sdk.v3.order.Order
import java.util.Collections

object CloverDevice {

    const val ACCOUNT_TYPE = "com.clover.account"

    // Names for refuse(): the bound services...
    const val MERCHANT_SERVICE = "merchant"
    const val ORDER_SERVICE = "order"
    const val APPS_SERVICE = "apps"
    const val EMPLOYEE_SERVICE = "employee"
    const val INVENTORY_SERVICE = "inventory"
    const val TENDER_SERVICE = "tender"

    // ...and the content providers (by authority).
    const val MERCHANTS_PROVIDER = "com.clover.merchants"
    const val AUTH_PROVIDER = "com.clover.app.auth"
    const val INVENTORY_PROVIDER = "com.clover.inventory"
    const val CASH_PROVIDER = "com.clover.cash"
    const val CASH_DRAWER_PROVIDER = "com.clover.engine.cashdrawerprovider2"
    const val PRINTER_CASH_DRAWER_PROVIDER = "com.clover.engine.printer.cashdrawerprovider"

    /** The merchant as the merchant service reports it. */
    class MerchantInfo(
        var id: String = "DEMOMERCHANT1",
        var name: String = "Demo Merchant",
        var trackStock: Boolean = false,
        var updateStock: Boolean = false,
        var merchantPlanId: String? = "DEMOPLAN00001",
        var website: String? = null,
        var isBillable: Boolean = true,
        var paidAppsFree: Boolean = false,
        var phoneNumber: String? = null,
        var address1: String? = null,
        var address2: String? = null,
        var address3: String? = null,
        var city: String? = null,
        var state: String? = null,
        var zip: String? = null,
        var country: String? = "US",
        var timeZone: String = "America/New_York",
    )

    /** A cash drawer the engine lists (CloverServiceCashDrawer(id, number, displayName)). */
    data class Drawer(val id: String, val number: Int, val displayName: String)

    /** One line of an order for putOrder. unitQty is in thousandths, as on Clover. */
    data class Line(
        val id: String,
        val itemId: String? = null,
        val name: String = "",
        val unitQty: Int? = null,
    )

    // ---- state (install() resets it) ----

    /** The device's Clover account; null: no account on the device. */
    @Volatile var account: Account? = null

    var merchant = MerchantInfo()

    /** Rows of content://com.clover.merchants/properties (name -> value). */
    val properties: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    /** What the auth provider hands out; null authToken/baseUrl are left out of the Bundle. */
    @Volatile var authToken: String? = null
    @Volatile var baseUrl: String? = null
    @Volatile var appId: String? = null
    @Volatile var authError: String? = null

    /** The app's developer id as the apps service reports it; null: the app has no developer. */
    @Volatile var developerId: String? = null

    /** The logged-in employee; null: none. */
    @Volatile var activeEmployee: Employee? = null

    val orders: MutableMap<String, Order> = Collections.synchronizedMap(LinkedHashMap())
    val tenders: MutableList<Tender> = Collections.synchronizedList(ArrayList())
    val tags: MutableMap<String, Tag> = Collections.synchronizedMap(LinkedHashMap())
    val attributes: MutableList<Attribute> = Collections.synchronizedList(ArrayList())

    /** Cash events received by the cash provider ("addEntry"). */
    val cashEvents: MutableList<CashEvent> = Collections.synchronizedList(ArrayList())

    /** Drawers listed by cashdrawerprovider2; ids of the popped ones, in order. */
    val cashDrawers: MutableList<Drawer> = Collections.synchronizedList(ArrayList())
    val poppedDrawers: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Accounts whose drawer the printer cash drawer provider opened (CashDrawer.open2). */
    val accountDrawerOpens: MutableList<Account?> = Collections.synchronizedList(ArrayList())

    /**
     * Refused services / providers / methods: a service name (MERCHANT_SERVICE, ...) or
     * "service.method" (e.g. "inventory.createTag") answers with status FORBIDDEN and null;
     * a provider authority answers null (no cursor, no Bundle).
     */
    val refused: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** Every service call and provider call/query, as "service.method" or "authority/method". */
    val calls: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** item, category, item_stock tables of the inventory provider. */
    lateinit var inventoryDb: SQLiteDatabase
        private set

    private var seq = 0

    init {
        reset()
    }

    // ---- setup ----

    /**
     * Puts the device in place for [app] (providers and bound services registered in Robolectric)
     * and resets the state to a plain device: an account, a merchant, an owner logged in, the
     * default tenders, no items, orders, tags, drawers or cash events.
     */
    @JvmStatic
    fun install(app: Application) {
        reset()
        CloverProviders.register()
        CloverServices.register(app)
    }

    @Synchronized
    fun reset() {
        seq = 0
        account = Account("Demo Merchant | owner@demo.example (DEV)", ACCOUNT_TYPE)
        merchant = MerchantInfo()
        properties.clear()
        properties["defaultCurrency"] = "USD"
        authToken = "demo-auth-token"
        baseUrl = "https://apisandbox.dev.clover.com"
        appId = "DEMOAPP000001"
        authError = null
        developerId = "DEMODEVELOPER"
        activeEmployee = Employee().setId("DEMOEMPLOYEE1").setName("Demo Owner")
        orders.clear()
        tenders.clear()
        tenders += tender("DEMOTENDER001", "Cash", "com.clover.tender.cash", true, true)
        tenders += tender("DEMOTENDER002", "Credit Card", "com.clover.tender.credit_card", true, false)
        tags.clear()
        attributes.clear()
        cashEvents.clear()
        cashDrawers.clear()
        poppedDrawers.clear()
        accountDrawerOpens.clear()
        refused.clear()
        calls.clear()
        if (this::inventoryDb.isInitialized) inventoryDb.close()
        // Every reset replaces the inventory with an empty in-memory database, so items and stock
        // from one test are gone in the next, while a real device keeps its inventory.
        inventoryDb = SQLiteDatabase.create(null).apply {
            execSQL(
                "CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, " +
                    "name TEXT, code TEXT, price INTEGER, price_type INTEGER, unit_name TEXT)"
            )
            execSQL(
                "CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, " +
                    "name TEXT, items TEXT)"
            )
            execSQL(
                "CREATE TABLE item_stock (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "item_uuid TEXT UNIQUE, quantity REAL)"
            )
        }
    }

    // ---- fill helpers ----

    fun addItem(
        uuid: String,
        name: String,
        price: Long,
        priceType: Int = 0,
        unitName: String? = null,
        code: String? = null,
    ) {
        inventoryDb.insertWithOnConflict("item", null, ContentValues().apply {
            put("uuid", uuid); put("name", name); put("code", code); put("price", price)
            put("price_type", priceType); put("unit_name", unitName)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun addCategory(uuid: String, name: String, itemIds: List<String>) {
        inventoryDb.insertWithOnConflict("category", null, ContentValues().apply {
            put("uuid", uuid); put("name", name); put("items", itemIds.joinToString(","))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** A stock row for the item; quantity null stores a row with a NULL quantity. */
    fun setStock(itemUuid: String, quantity: Number?) {
        inventoryDb.insertWithOnConflict("item_stock", null, ContentValues().apply {
            put("item_uuid", itemUuid)
            if (quantity == null) putNull("quantity") else put("quantity", quantity.toDouble())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Stores (replaces) an order with these line items; returns the stored order. */
    fun putOrder(orderId: String, vararg lines: Line): Order {
        val order = Order().setId(orderId).setLineItems(lines.map { line ->
            LineItem().setId(line.id).setName(line.name).apply {
                if (line.itemId != null) setItem(Reference().setId(line.itemId))
                if (line.unitQty != null) setUnitQty(line.unitQty)
            }
        })
        orders[orderId] = order
        return order
    }

    /** The stored order (as the device has it now), or null. */
    fun order(orderId: String): Order? = orders[orderId]

    fun addCashDrawer(id: String, number: Int = 1, displayName: String = "Cash Drawer $number") {
        cashDrawers += Drawer(id, number, displayName)
    }

    /** Refuses a service, "service.method" or provider authority (see [refused]). */
    fun refuse(vararg what: String) {
        refused += what
    }

    fun isRefused(service: String, method: String? = null): Boolean =
        service in refused || (method != null && "$service.$method" in refused)

    // ---- used by the stand-in services and providers ----

    @Synchronized
    internal fun newId(prefix: String): String =
        prefix + (++seq).toString().padStart(13 - prefix.length, '0')

    internal fun tender(id: String, label: String, labelKey: String, enabled: Boolean, opensCashDrawer: Boolean) =
        Tender(Bundle().apply {
            putString("id", id); putString("label", label); putString("labelKey", labelKey)
            putBoolean("enabled", enabled); putBoolean("opensCashDrawer", opensCashDrawer)
        })
}
