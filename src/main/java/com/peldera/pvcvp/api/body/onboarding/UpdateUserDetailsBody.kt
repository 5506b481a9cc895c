/*
 * Holds the user details for an onboarding update request. Gson maps each property to the JSON key
 * in its annotation, and Parcelize lets an instance be passed between Android components, such as
 * in a Bundle.
 */
package com.peldera.pvcvp.api.body.onboarding

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so an instance can be built with no arguments and its mutable
 * fields filled one at a time. Profile strings start empty, the billing fields and mobile start
 * null, emailVerified starts false and roles starts empty.
 */
@Parcelize
data class UpdateUserDetailsBody(
    @SerializedName("firstName")
    var firstName: String = "",
    @SerializedName("lastName")
    var lastName: String = "",
    @SerializedName("emailId")
    var emailId: String = "",
    @SerializedName("profilePicUrl")
    var profilePicUrl: String = "",
    @SerializedName("vehicleName")
    var vehicleName: String = "",
    @SerializedName("dateOfBirth")
    var dateOfBirth: String = "",
    @SerializedName("billingAddressLine1")
    var billingAddressLine1: String? = null,
    @SerializedName("billingAddressLine2")
    var billingAddressLine2: String? = null,
    @SerializedName("billingAddressLine3")
    var billingAddressLine3: String? = null,
    @SerializedName("billingPostalCode")
    var billingPostalCode: String? = null,
    @SerializedName("billingState")
    var billingState: String? = null,
    @SerializedName("billingCity")
    var billingCity: String? = null,
    @SerializedName("billingDistrict")
    var billingDistrict: String? = null,
    @SerializedName("billingCountry")
    var billingCountry: String? = null,
    @SerializedName("billingStateCode")
    var billingStateCode: String? = null,
    @SerializedName("emailVerified")
    var emailVerified: Boolean = false,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("roles")
    var roles: ArrayList<String> = ArrayList(),
) : Parcelable
