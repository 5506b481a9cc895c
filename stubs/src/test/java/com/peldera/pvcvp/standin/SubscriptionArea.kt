/*
 * Stand-in for the platform's connected-subscription and order endpoints (part of BackendStandIn): the plans a
 * vehicle can buy, the subscriptions each of the Account's vehicles has had, and the orders placed for them.
 * GET pv/subscription/user/{userId}/purchased → each vehicle's order in progress, else its current subscription;
 * GET …/chassis/{vin}/history → all of the vehicle's subscriptions and orders, newest first; GET …/chassis/{vin}/plans
 * → the catalogue; POST pv/subscription/order → a new order, IN_PROGRESS (unpaid) until PUT
 * …/order/{id}/payment-status reports the payment's outcome; GET …/order/{id} → the order. No payment is ever taken
 * here: an order becomes SUCCESS only through the app's own payment-status report (which carries the payment id
 * the checkout gave the app), and then extends the vehicle's validity. Unknown vehicle/order → 404, a vehicle not
 * eligible for renewal, an unknown plan or a malformed GST number → 400, a report for an order no longer in
 * progress → 409, missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.OrderIdResponse
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.model.subscription.SubscriptionOrderDetailsResponse
import com.peldera.pvcvp.model.subscription.SubscriptionPlans
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class SubscriptionArea(private val account: Account) : BackendStandIn.Area {

    /** An order placed for a vehicle; the dates are set once it is paid. */
    data class Order(
        val orderId: String, val externalOrderId: String, val vin: String, val plan: Plan, val gstNumber: String?,
        val placedAt: Date, @Volatile var status: String = "IN_PROGRESS", @Volatile var transactionId: String = "",
        @Volatile var failureReason: String = "", @Volatile var validFrom: Date? = null, @Volatile var validTill: Date? = null
    )

    /** The plans on sale. */
    val plans: MutableList<Plan> = CopyOnWriteArrayList(catalogue())
    /** Every order placed, oldest first. */
    val orders: MutableList<Order> = CopyOnWriteArrayList()
    /** Each vehicle's subscription before any order here, as first seen (the vehicle's validity then). */
    private val initial = ConcurrentHashMap<String, SubscriptionDetails>()
    private val sequence = AtomicInteger()

    fun reset() {
        plans.clear(); plans.addAll(catalogue())
        orders.clear(); initial.clear(); sequence.set(0)
    }

    fun order(id: String): Order? = orders.firstOrNull { it.orderId == id }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 3 || s[0] != "pv" || s[1] != "subscription") return null
        val route = when {
            call.method == "GET" && s.size == 5 && s[2] == "user" && s[4] == "purchased" -> "purchased"
            call.method == "GET" && s.size == 5 && s[2] == "chassis" && s[4] == "history" -> "history"
            call.method == "GET" && s.size == 5 && s[2] == "chassis" && s[4] == "plans" -> "plans"
            call.method == "POST" && s.size == 3 && s[2] == "order" -> "order"
            call.method == "GET" && s.size == 4 && s[2] == "order" -> "status"
            call.method == "PUT" && s.size == 5 && s[2] == "order" && s[4] == "payment-status" -> "payment"
            else -> return null
        }
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        return when (route) {
            "purchased" -> if (s[3] != account.user.userId) notFound("User ${s[3]}") else purchased()
            "history" -> vehicle(s[3])?.let { history(it) } ?: notFound("Vehicle ${s[3]}")
            "plans" -> vehicle(s[3])?.let { BackendStandIn.Reply(200, SubscriptionPlans(plans.size, ArrayList(plans))) } ?: notFound("Vehicle ${s[3]}")
            "order" -> place(call)
            "status" -> order(s[3])?.let { BackendStandIn.Reply(200, details(it)) } ?: notFound("Order ${s[3]}")
            else -> order(s[3])?.let { report(it, call) } ?: notFound("Order ${s[3]}")
        }
    }

    private fun purchased(): BackendStandIn.Reply {
        val content = account.user.vehicles.map { v ->
            orders.lastOrNull { it.vin == v.chassisNumber && it.status == "IN_PROGRESS" }?.let { summary(it) } ?: current(v)
        }
        return BackendStandIn.Reply(200, SubscriptionPurchased(content.size, ArrayList(content)))
    }

    private fun history(v: Vehicle): BackendStandIn.Reply {
        val content = listOf(baseline(v)) + orders.filter { it.vin == v.chassisNumber }.map { summary(it) }
        return BackendStandIn.Reply(200, SubscriptionPurchased(content.size, ArrayList(content.reversed())))
    }

    private fun place(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        val vin = body.get("chassisNumber")?.takeUnless { it.isJsonNull }?.asString ?: ""
        val v = vehicle(vin) ?: return notFound("Vehicle $vin")
        if (v.isRenewalEligible != true) return BackendStandIn.Reply(400, "Vehicle $vin is not eligible for renewal")
        val planId = body.get("subscriptionPlanId")?.takeUnless { it.isJsonNull }?.asInt
        val plan = plans.firstOrNull { it.subscriptionPlanId == planId && it.isActive }
            ?: return BackendStandIn.Reply(400, "Invalid subscription plan")
        val gst = body.get("gstNumber")?.takeUnless { it.isJsonNull }?.asString
        if (gst != null && !gst.matches(GSTIN)) return BackendStandIn.Reply(400, "Invalid GST number")
        val n = sequence.incrementAndGet()
        val order = Order("ORD${1000 + n}", "order_rzp_${1000 + n}", vin, plan, gst, Date())
        orders.add(order)
        return BackendStandIn.Reply(200, OrderIdResponse(order.orderId, order.externalOrderId))
    }

    /** The app's report of the checkout's outcome for [order]. */
    private fun report(order: Order, call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        fun field(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
        if (field("externalOrderId") != order.externalOrderId) return BackendStandIn.Reply(400, "externalOrderId does not match the order")
        if (order.status != "IN_PROGRESS") return BackendStandIn.Reply(409, mapOf("message" to "Order ${order.orderId} is ${order.status}"))
        when (field("status")) {
            "SUCCESS" -> {
                val payment = field("transactionId")
                if (payment.isBlank()) return BackendStandIn.Reply(400, "transactionId is required for SUCCESS")
                val v = vehicle(order.vin) ?: return notFound("Vehicle ${order.vin}")
                val end = parse(v.validityEndDateTime)
                val from = if (end != null && end.after(Date())) end else Date()
                order.validFrom = from
                order.validTill = Date(from.time + TimeUnit.DAYS.toMillis(order.plan.validityInDays.toLong()))
                order.transactionId = payment
                order.status = "SUCCESS"
                v.validityEndDateTime = utc(order.validTill!!)
                v.isRenewalEligible = false
            }
            "FAILURE" -> { order.status = "FAILURE"; order.failureReason = field("failureReason") }
            else -> return BackendStandIn.Reply(400, "status must be SUCCESS or FAILURE")
        }
        return BackendStandIn.Reply(200, mapOf("status" to order.status))
    }

    private fun current(v: Vehicle): SubscriptionDetails =
        orders.lastOrNull { it.vin == v.chassisNumber && it.status == "SUCCESS" }?.let { summary(it) } ?: baseline(v)

    private fun baseline(v: Vehicle): SubscriptionDetails = initial.getOrPut(v.chassisNumber) {
        val plan = catalogue().first()
        SubscriptionDetails(
            orderId = "BASE-${v.chassisNumber}", transactionId = null, vehicleId = v.chassisNumber,
            subscriptionPlanId = plan.subscriptionPlanId, validityStartDateTime = v.validityStartDateTime ?: "",
            validityEndDateTime = v.validityEndDateTime ?: "", status = "SUCCESS",
            purchasedDateTime = v.validityStartDateTime ?: "", name = plan.name!!, caption = plan.caption!!,
            amount = plan.amount, validityInDays = plan.validityInDays, dataPackageLimit = plan.dataPackageLimit
        )
    }

    private fun summary(o: Order) = SubscriptionDetails(
        orderId = o.orderId, transactionId = o.transactionId, vehicleId = o.vin, subscriptionPlanId = o.plan.subscriptionPlanId,
        validityStartDateTime = o.validFrom?.let { utc(it) } ?: "", validityEndDateTime = o.validTill?.let { utc(it) } ?: "",
        status = o.status, purchasedDateTime = utc(o.placedAt), name = o.plan.name!!, caption = o.plan.caption!!,
        amount = o.plan.amount, validityInDays = o.plan.validityInDays, discountPercentage = o.plan.discountPercentage,
        dataPackageLimit = o.plan.dataPackageLimit
    )

    private fun details(o: Order): SubscriptionOrderDetailsResponse {
        val u = account.user
        val v = vehicle(o.vin)
        return SubscriptionOrderDetailsResponse(
            lastName = u.lastName, billingAddressLine1 = u.billingAddressLine1 ?: "", orderId = o.orderId,
            billingAddressLine2 = u.billingAddressLine2 ?: "", invoiceRemarks = "", subscriptionPlanId = o.plan.subscriptionPlanId,
            billingAddressLine3 = u.billingAddressLine3 ?: "", description = o.plan.caption ?: "", caption = o.plan.caption ?: "",
            emailId = u.emailId ?: "", validityStartDateTime = o.validFrom?.let { utc(it) } ?: "",
            billingDistrict = u.billingDistrict ?: "", discountPercentage = o.plan.discountPercentage,
            billingStateCode = u.billingStateCode ?: "", iccid = "", validityInDays = o.plan.validityInDays,
            updationDateTime = utc(Date()), purchasedDateTime = utc(o.placedAt), billingCountry = u.billingCountry ?: "",
            model = v?.productLine ?: "", creationDateTime = utc(o.placedAt), amount = o.plan.amount, isDefaultPlan = false,
            mobile = u.mobile, externalOrderId = o.externalOrderId, billingState = u.billingState ?: "", userId = u.userId ?: "",
            transactionId = o.transactionId, validityEndDateTime = o.validTill?.let { utc(it) } ?: "", chassisNumber = o.vin,
            firstName = u.firstName, gstNumber = o.gstNumber ?: "", productCode = "", simSubscriptionId = "",
            billingPostalCode = u.billingPostalCode ?: "", registrationNumber = v?.registrationNumber ?: "",
            failureReason = o.failureReason, name = o.plan.name ?: "", paymentMethod = if (o.status == "SUCCESS") "razorpay" else "",
            invoiceId = if (o.status == "SUCCESS") "INV-${o.orderId}" else "", billingCity = u.billingCity ?: "", status = o.status
        )
    }

    private fun vehicle(vin: String): Vehicle? = account.user.vehicles.firstOrNull { it.chassisNumber == vin }

    private fun notFound(what: String) = BackendStandIn.Reply(404, mapOf("message" to "$what not found"))

    private fun utc(d: Date) = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).format(d)

    private fun parse(text: String?): Date? = try {
        text?.let { SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).parse(it) }
    } catch (e: Exception) { null }

    companion object {
        private val GSTIN = Regex("\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]")

        /** The plans on sale: one and three years of connected services (amounts include 18% GST). */
        fun catalogue(): List<Plan> = listOf(
            Plan(null, subscriptionPlanId = 101, name = "Connected 1 Year", caption = "12 months of connected services",
                amount = 1178.82, validityInDays = 365, isActive = true, baseAmount = 999.0, gstAmount = 179.82,
                gstPercentage = 18.0, dataPackageLimit = 12288),
            Plan(null, subscriptionPlanId = 103, name = "Connected 3 Years", caption = "36 months of connected services",
                amount = 2948.82, validityInDays = 1095, isActive = true, baseAmount = 2499.0, gstAmount = 449.82,
                gstPercentage = 18.0, dataPackageLimit = 36864)
        )
    }
}
