/*
 * Holds a user-creation request body for onboarding, for serialization with Gson, where each
 * property maps to the JSON key named in its SerializedName annotation. Billing-address, personal,
 * contact and vehicle fields are strings that default to empty, and roles is a mutable list that
 * defaults to empty.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

/**
 * Because every property has a default, Kotlin also generates a no-argument constructor, so a body
 * can be created empty and filled in through the var setters. Gson writes unset fields as empty
 * strings or an empty array rather than leaving them out.
 */
data class CreateUserBody(
    @SerializedName("billingAddressLine1")
    var billingAddressLine1: String = "",
    @SerializedName("billingAddressLine2")
    var billingAddressLine2: String = "",
    @SerializedName("billingAddressLine3")
    var billingAddressLine3: String = "",
    @SerializedName("billingCity")
    var billingCity: String = "",
    @SerializedName("billingCountry")
    var billingCountry: String = "",
    @SerializedName("billingDistrict")
    var billingDistrict: String = "",
    @SerializedName("billingPostalCode")
    var billingPostalCode: String = "",
    @SerializedName("billingState")
    var billingState: String = "",
    @SerializedName("billingStateCode")
    var billingStateCode: String = "",
    @SerializedName("chassisNumber")
    var chassisNumber: String = "",
    @SerializedName("dateOfBirth")
    var dateOfBirth: String = "",
    @SerializedName("emailId")
    var emailId: String = "",
    @SerializedName("firstName")
    var firstName: String = "",
    @SerializedName("lastName")
    var lastName: String = "",
    @SerializedName("mobileNumber")
    var mobileNumber: String = "",
    @SerializedName("profilePicUrl")
    var profilePicUrl: String = "",
    @SerializedName("roles")
    var roles: ArrayList<String> = ArrayList(),
    @SerializedName("vehicleName")
    var vehicleName: String = ""
)
