/*
 * Holds a user's profile, billing address and vehicle list as decoded from JSON by Gson, each
 * property bound to its JSON key by @SerializedName. The class is Parcelable, so the decoded
 * object can be put in an Intent or Bundle and rebuilt on the other side.
 */
package com.peldera.pvcvp.model.onboarding

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel write and read code from the constructor properties, so every
 * property type, including Vehicle in the list, must be one Parcelize can write. Because every
 * parameter has a default, Kotlin also emits a no-argument constructor, so keys missing from the
 * JSON keep these defaults.
 */
@Parcelize
data class MySpaceUserDetailsResponse(
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("userId") var userId: String = "",
    @SerializedName("firstName") var firstName: String = "",
    @SerializedName("lastName") var lastName: String = "",
    @SerializedName("emailId") var emailId: String? = null,
    @SerializedName("profilePicUrl") var profilePicUrl: String? = null,

    @SerializedName("dateOfBirth")
    var dateOfBirth: String? = null,

    @SerializedName("analyticsId")
    var analyticsId: String? = null,

    @SerializedName("billingAddressLine1") var billingAddressLine1: String? = null,
    @SerializedName("billingAddressLine2") var billingAddressLine2: String? = null,
    @SerializedName("billingAddressLine3") var billingAddressLine3: String? = null,
    @SerializedName("billingPostalCode") var billingPostalCode: String? = null,
    @SerializedName("billingState") var billingState: String? = null,
    @SerializedName("billingCity") var billingCity: String? = null,
    @SerializedName("billingCountry") var billingCountry: String? = null,

    @SerializedName("billingStateCode") var billingStateCode: String? = null,
    @SerializedName("billingDistrict") var billingDistrict: String? = null,

    @SerializedName("emailVerified") var emailVerified: Boolean = false,
    @SerializedName("isV2User") var isV2User: Boolean = false,

    @SerializedName("vehicles") var vehicles: ArrayList<Vehicle> = arrayListOf()
) : Parcelable
