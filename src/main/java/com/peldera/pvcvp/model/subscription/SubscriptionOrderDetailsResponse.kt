/*
 * Holds the details of one subscription order as read from JSON: the buyer's name and contact
 * details, billing address, plan and pricing, validity window, payment and invoice identifiers,
 * and vehicle and SIM identifiers. Gson matches each JSON key to a property through its
 * SerializedName annotation. A property can therefore be renamed only while its annotation keeps
 * the original key. The class only carries data and has no logic of its own.
 */
package com.peldera.pvcvp.model.subscription

import com.google.gson.annotations.SerializedName

/**
 * The properties invoiceRemarks, gstNumber and failureReason are typed Any, so Gson chooses their
 * runtime type from the JSON value: a string gives String, a number gives Double, an object gives
 * a map and an array gives a list. Callers must check the type before using them. Timestamps such
 * as validityStartDateTime stay as raw strings and are not parsed here. Because this is a data
 * class, equals, hashCode and copy cover every property.
 */
data class SubscriptionOrderDetailsResponse(
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("billingAddressLine1")
    val billingAddressLine1: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("billingAddressLine2")
    val billingAddressLine2: String,
    @SerializedName("invoiceRemarks")
    val invoiceRemarks: Any,
    @SerializedName("subscriptionPlanId")
    val subscriptionPlanId: Int,
    @SerializedName("billingAddressLine3")
    val billingAddressLine3: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("caption")
    val caption: String,
    @SerializedName("emailId")
    val emailId: String,
    @SerializedName("validityStartDateTime")
    val validityStartDateTime: String,
    @SerializedName("billingDistrict")
    val billingDistrict: String,
    @SerializedName("discountPercentage")
    val discountPercentage: Double,
    @SerializedName("billingStateCode")
    val billingStateCode: String,
    @SerializedName("iccid")
    val iccid: String,
    @SerializedName("validityInDays")
    val validityInDays: Int,
    @SerializedName("updationDateTime")
    val updationDateTime: String,
    @SerializedName("purchasedDateTime")
    val purchasedDateTime: String,
    @SerializedName("billingCountry")
    val billingCountry: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("creationDateTime")
    val creationDateTime: String,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("isDefaultPlan")
    val isDefaultPlan: Boolean,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("externalOrderId")
    val externalOrderId: String,
    @SerializedName("billingState")
    val billingState: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("transactionId")
    val transactionId: String,
    @SerializedName("validityEndDateTime")
    val validityEndDateTime: String,
    @SerializedName("chassisNumber")
    val chassisNumber: String,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("gstNumber")
    val gstNumber: Any,
    @SerializedName("productCode")
    val productCode: String,
    @SerializedName("simSubscriptionId")
    val simSubscriptionId: String,
    @SerializedName("billingPostalCode")
    val billingPostalCode: String,
    @SerializedName("registrationNumber")
    val registrationNumber: String,
    @SerializedName("failureReason")
    val failureReason: Any,
    @SerializedName("name")
    val name: String,
    @SerializedName("paymentMethod")
    val paymentMethod: String,
    @SerializedName("invoiceId")
    val invoiceId: String,
    @SerializedName("billingCity")
    val billingCity: String,
    @SerializedName("status")
    val status: String
)
