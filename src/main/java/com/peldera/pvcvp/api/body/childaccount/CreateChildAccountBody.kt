/*
 * Gson-mapped holder of first and last name, mobile number and one-time code; mobileNumber
 * serializes under the JSON key mobile.
 */
package com.peldera.pvcvp.api.body.childaccount

import com.google.gson.annotations.SerializedName

data class CreateChildAccountBody(
  @SerializedName("firstName") var firstName: String = "",
  @SerializedName("lastName") var lastName: String = "",
  @SerializedName("mobile") var mobileNumber: String = "",
  @SerializedName("otp") var otp: String = ""
)
