/*
 * Represents one purchased subscription that Gson fills from JSON, with each field bound to its
 * key by SerializedName, and that can be passed through an Android Parcel. Its equals and hashCode
 * replace the ones a data class would generate, so every field except vehicleId is ignored when
 * records are compared or used as set or map keys.
 */
package com.peldera.pvcvp.model.subscription

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and the CREATOR from the constructor properties, so a new
 * constructor field is parceled too.
 */
@Parcelize
data class SubscriptionDetails(
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("transactionId")
    var transactionId: String? = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("subscriptionPlanId")
    var subscriptionPlanId: Int = 0,
    @SerializedName("validityStartDateTime")
    var validityStartDateTime: String = "",
    @SerializedName("validityEndDateTime")
    var validityEndDateTime: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("purchasedDateTime")
    var purchasedDateTime: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("caption")
    var caption: String = "",
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("validityInDays")
    var validityInDays: Int = 0,
    @SerializedName("discountPercentage")
    var discountPercentage: Double = 0.0,
    @SerializedName("dataUsagePercentage")
    var dataUsagePercentage: Int? = 0,
    @SerializedName("dataPackageLimit")
    var dataPackageLimit: Int? = null,
    @SerializedName("nextMonthCycle")
    var nextMonthCycle: String? = ""
) : Parcelable {
    // Two subscriptions are considered equal when they belong to the same vehicle
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null argument gives a null javaClass here, so null compares unequal.
        if (javaClass != other?.javaClass) return false

        // The class check above makes this cast unable to fail.
        other as SubscriptionDetails

        if (vehicleId != other.vehicleId) return false

        return true
    }

    /**
     * Uses only vehicleId, to match equals; for example, records with vehicleId "V1" but different
     * orderId values hash alike and count as one entry in a HashSet.
     */
    override fun hashCode(): Int {
        return vehicleId.hashCode()
    }
}
