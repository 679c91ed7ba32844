// Stands in for the Clover engine's bound services (package com.clover.engine) that the SDK's
// connectors bind to: merchant, order v3.1, apps, employee, inventory and tender. Each answers the
// members the project reaches from CloverDevice's state, through a java.lang.reflect.Proxy over the
// AIDL interface attached to a local Binder (Stub.asInterface then uses it without parceling).
package stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import com.clover.sdk.v1.ResultStatus
import com.clover.sdk.v1.merchant.IMerchantService
import com.clover.sdk.v1.merchant.Merchant
import com.clover.sdk.v1.tender.ITenderService
import com.clover.sdk.v3.apps.App
import com.clover.sdk.v3.apps.IAppsService
import com.clover.sdk.v3.developer.Developer
import com.clover.sdk.v3.employees.Employee
import com.clover.sdk.v3.employees.IEmployeeService
import com.clover.sdk.v3.inventory.Attribute
import com.clover.sdk.v3.inventory.IInventoryService
import com.clover.sdk.v3.inventory.Tag
import com.clover.sdk.v3.order.IOrderServiceV3_1
import com.clover.sdk.v3.order.Order
import com.clover.sdk.v3.order.OrderFdParcelable
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

internal object CloverServices {

    private const val ENGINE = "com.clover.engine"

    fun register(app: Application) {
        val shadow = shadowOf(app)
        // Connector calls run on background threads and block until connected: connect inline
        // instead of posting onServiceConnected to the (paused) main looper.
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true)

        bind(app, "com.clover.sdk.merchant.intent.action.MERCHANT_SERVICE",
            CloverDevice.MERCHANT_SERVICE, IMerchantService::class.java) { name, _ ->
            when (name) {
                "getMerchant" -> merchant()
                else -> unsupported(CloverDevice.MERCHANT_SERVICE, name)
            }
        }

        bind(app, "com.clover.intent.action.ORDER_SERVICE_V3_1",
            CloverDevice.ORDER_SERVICE, IOrderServiceV3_1::class.java) { name, args ->
            when (name) {
                "getOrder" -> CloverDevice.orders[args[0] as String]?.let { OrderFdParcelable(copy(it)) }
                "deleteLineItems" -> {
                    @Suppress("UNCHECKED_CAST")
                    val ids = (args[1] as List<String>?).orEmpty()
                    CloverDevice.orders[args[0] as String]?.let { order ->
                        order.lineItems = order.lineItems.orEmpty().filter { it.id !in ids }
                        OrderFdParcelable(copy(order))
                    }
                }
                else -> unsupported(CloverDevice.ORDER_SERVICE, name)
            }
        }

        bind(app, "com.clover.sdk.app.intent.action.APPS_SERVICE",
            CloverDevice.APPS_SERVICE, IAppsService::class.java) { name, _ ->
            when (name) {
                "getApp" -> App().setId(CloverDevice.appId).setPackageName(app.packageName).apply {
                    CloverDevice.developerId?.let { setDeveloper(Developer().setId(it)) }
                }
                else -> unsupported(CloverDevice.APPS_SERVICE, name)
            }
        }

        bind(app, "com.clover.sdk.employee.intent.action.EMPLOYEE_SERVICE_V3",
            CloverDevice.EMPLOYEE_SERVICE, IEmployeeService::class.java) { name, _ ->
            when (name) {
                "getActiveEmployee" -> CloverDevice.activeEmployee?.let { Employee(it) }
                else -> unsupported(CloverDevice.EMPLOYEE_SERVICE, name)
            }
        }

        bind(app, "com.clover.sdk.inventory.intent.action.INVENTORY_SERVICE_V3",
            CloverDevice.INVENTORY_SERVICE, IInventoryService::class.java) { name, args ->
            when (name) {
                "getAttributes" -> CloverDevice.attributes.map { Attribute(it) }
                "createTag" -> {
                    val tag = Tag(args[0] as Tag).setId(CloverDevice.newId("TAG"))
                    CloverDevice.tags[tag.id] = tag
                    Tag(tag)
                }
                "deleteTag" -> { CloverDevice.tags.remove(args[0] as String); null }
                else -> unsupported(CloverDevice.INVENTORY_SERVICE, name)
            }
        }

        bind(app, "com.clover.sdk.tender.intent.action.TENDER_SERVICE",
            CloverDevice.TENDER_SERVICE, ITenderService::class.java) { name, args ->
            when (name) {
                "getTenders" -> ArrayList(CloverDevice.tenders)
                "delete" -> { CloverDevice.tenders.removeAll { it.id == args[0] }; null }
                "checkAndCreateTender" -> {
                    // An existing tender with this label key is returned as it is; else a new one.
                    val labelKey = args[1] as String?
                    CloverDevice.tenders.firstOrNull { it.labelKey == labelKey }
                        ?: CloverDevice.tender(
                            CloverDevice.newId("TENDER"), args[0] as String, labelKey ?: "",
                            args[2] as Boolean, args[3] as Boolean
                        ).also { CloverDevice.tenders += it }
                }
                else -> unsupported(CloverDevice.TENDER_SERVICE, name)
            }
        }
    }

    /** The merchant service's Merchant, built from CloverDevice.merchant and account. */
    private fun merchant(): Merchant {
        val m = CloverDevice.merchant
        val data = Bundle().apply {
            putString("id", m.id)
            putString("name", m.name)
            CloverDevice.account?.let { putParcelable("account", it) }
            putBoolean("trackStock", m.trackStock)
            putBoolean("updateStock", m.updateStock)
            putString("merchantPlanId", m.merchantPlanId)
            putString("website", m.website)
            putBoolean("isBillable", m.isBillable)
            putBoolean("paidAppsFree", m.paidAppsFree)
            putString("phoneNumber", m.phoneNumber)
            putString("address1", m.address1)
            putString("address2", m.address2)
            putString("address3", m.address3)
            putString("city", m.city)
            putString("state", m.state)
            putString("zip", m.zip)
            putString("country", m.country)
            putString("timeZone", m.timeZone)
            CloverDevice.properties["defaultCurrency"]?.let { putString("defaultCurrency", it) }
        }
        return Merchant(data, Bundle())
    }

    private fun copy(order: Order) = Order(order.jsonObject.toString())

    private fun unsupported(service: String, method: String): Nothing =
        throw UnsupportedOperationException("CloverDevice: $service.$method is not stood in for")

    /**
     * Registers a service for `Intent(action).setPackage("com.clover.engine")`. Calls are answered by
     * [answer] (method name, arguments) under the device's lock; the call's ResultStatus is set to
     * OK, or FORBIDDEN with a null answer when the service or "service.method" is refused.
     * Listener (un)registrations are accepted and ignored.
     */
    private fun bind(
        app: Application,
        action: String,
        service: String,
        iface: Class<out IInterface>,
        answer: (String, Array<Any?>) -> Any?,
    ) {
        val binder = EngineBinder(app)
        val impl = Proxy.newProxyInstance(iface.classLoader, arrayOf(iface)) { proxy, method, rawArgs ->
            val args: Array<Any?> = rawArgs ?: arrayOf()
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "CloverDevice $service service"
                }
                method.name == "asBinder" -> binder
                else -> call(service, method, args, answer)
            }
        } as IInterface
        binder.attachInterface(impl, iface.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(action).setPackage(ENGINE),
            ComponentName(ENGINE, "$ENGINE.$service"),
            binder
        )
    }

    /**
     * The service's binder. ServiceConnector.waitForConnection binds and then waits up to 3 s on
     * the connector for onServiceConnected's notifyAll; called inline, that notifyAll comes before
     * the wait. So when the connector takes the interface (inline, holding its own lock), a short
     * thread notifies it again as soon as it waits (i.e. releases the lock).
     */
    private class EngineBinder(private val app: Application) : Binder() {
        override fun queryLocalInterface(descriptor: String): IInterface? {
            connectingConnections().forEach { connection ->
                thread(isDaemon = true, name = "clover-engine-connected") {
                    synchronized(connection) {
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        (connection as java.lang.Object).notifyAll()
                    }
                }
            }
            return super.queryLocalInterface(descriptor)
        }

        private fun connectingConnections(): List<Any> {
            repeat(5) {
                try {
                    return shadowOf(app).boundServiceConnections.filter { Thread.holdsLock(it) }
                } catch (e: ConcurrentModificationException) {
                    // bound from another thread meanwhile: look again
                }
            }
            return emptyList()
        }
    }

    private fun call(
        service: String,
        method: Method,
        args: Array<Any?>,
        answer: (String, Array<Any?>) -> Any?,
    ): Any? = synchronized(CloverDevice) {
        val name = method.name
        CloverDevice.calls += "$service.$name"
        val status = args.lastOrNull() as? ResultStatus
        if (CloverDevice.isRefused(service, name)) {
            status?.setStatus(ResultStatus.FORBIDDEN, "$service.$name refused")
            return nothing(method)
        }
        val result = if (name.contains("Listener")) null else answer(name, args)
        status?.setStatus(ResultStatus.OK, "OK")
        result ?: nothing(method)
    }

    /** The null/zero answer for a method's return type. */
    private fun nothing(method: Method): Any? = when (method.returnType) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Double.TYPE -> 0.0
        else -> null
    }
}
