/*
 * Holds one subscription plan as a Kotlin data class whose JSON keys are set by Gson's
 * @SerializedName annotations. It implements Parcelable, so a Plan can be passed between Android
 * components in a Bundle or Intent. Every property is a mutable var, so one instance can be
 * changed in place after parsing.
 */
package com.peldera.pvcvp.model.subscription

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and the CREATOR from the primary-constructor properties.
 * Because arcadePlan is itself a nullable Plan, a Plan is written and read with any nested plans,
 * one level inside another.
 */
@Parcelize
data class Plan(
    @SerializedName("arcadePlan")
    var arcadePlan: Plan?,
    @SerializedName("isArcadeFlag")
    var isArcadeFlag: Boolean = false,
    @SerializedName("subscriptionPlanId")
    var subscriptionPlanId: Int = 0,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("caption")
    var caption: String? = "",
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("validityInDays")
    var validityInDays: Int = 0,
    @SerializedName("discountPercentage")
    var discountPercentage: Double = 0.0,
    @SerializedName("isActive")
    var isActive: Boolean = false,
    var isChecked: Boolean = false,
    var arcadePlanFlag: Boolean = false,
    @SerializedName("baseAmount")
    var baseAmount: Double = 0.0,
    @SerializedName("gstAmount")
    var gstAmount: Double = 0.0,
    @SerializedName("gstPercentage")
    var gstPercentage: Double = 0.0,
    @SerializedName("externalPlanId")
    var externalPlanId: String? = null,
    @SerializedName("isDefault")
    var isDefault: Boolean? = false,
    @SerializedName("whiteListedStateCodes")
    var whiteListedStateCodes: ArrayList<String> = ArrayList(),
    @SerializedName("blackListedStateCodes")
    var blackListedStateCodes: ArrayList<String> = ArrayList(),
    @SerializedName("dataPackageLimit")
    var dataPackageLimit: Int? = null,
    @SerializedName("monthlyDataLimit")
    var monthlyDataLimit: Int? = null,
    @SerializedName("simType")
    var simType: String? = null
) : Parcelable
