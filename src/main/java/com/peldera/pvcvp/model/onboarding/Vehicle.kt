/*
 * Holds one vehicle record that Gson fills from JSON and Android can pass between components as a
 * Parcelable. Each constructor property is read from and written to the JSON key named in its
 * SerializedName annotation. Because every parameter has a default, Kotlin also emits a
 * no-argument constructor, so keys missing from the JSON keep these defaults: false for kycDone
 * and isRenewalEligible, "GLOBAL" for simType.
 */
package com.peldera.pvcvp.model.onboarding

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and reads exactly the primary-constructor properties, so a property added here
 * is parceled, compared by equals and copied by copy without further code.
 */
@Parcelize
data class Vehicle(
    @SerializedName("chassisNumber")
    var chassisNumber: String = "",
    @SerializedName("registrationNumber")
    var registrationNumber: String? = null,
    @SerializedName("invoiceDate")
    var invoiceDate: String? = null,
    @SerializedName("productLine")
    var productLine: String? = null,
    @SerializedName("colour")
    var colour: String? = null,
    @SerializedName("vehicleName")
    var vehicleName: String? = null,
    @SerializedName("parentProductLine")
    var parentProductLine: String? = null,
    @SerializedName("fuelType")
    var fuelType: String? = null,
    @SerializedName("lineOfBusiness")
    var lineOfBusiness: String? = null,
    @SerializedName("userType")
    var userType: String? = null,
    @SerializedName("validityStartDate")
    var validityStartDate: String? = null,
    @SerializedName("validityEndDate")
    var validityEndDate: String? = null,
    @SerializedName("validityStartDateTime")
    var validityStartDateTime: String? = null,
    @SerializedName("validityEndDateTime")
    var validityEndDateTime: String? = null,
    @SerializedName("transmissionType")
    var transmissionType: String? = null,
    @SerializedName("vehicleKey")
    var vehicleKey: String? = null,
    @SerializedName("protocolVersion")
    var protocolVersion: String? = null,
    @SerializedName("variant")
    var variant: String? = null,
    @SerializedName("ressRacConfig")
    var ressRacConfig: String? = null,
    @SerializedName("ecallConfigState")
    var ecallConfigState: String? = null,
    @SerializedName("kycDone")
    var kycDone: Boolean? = false,
    @SerializedName("isRenewalEligible")
    var isRenewalEligible: Boolean? = false,
    @SerializedName("simType")
    var simType: String? = "GLOBAL",
) : Parcelable
