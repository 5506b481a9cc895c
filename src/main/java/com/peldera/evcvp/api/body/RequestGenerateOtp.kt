/*
 * Wraps one mobile number as a Gson JSON body, with the annotations placed on the backing field.
 */
package com.peldera.evcvp.api.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestGenerateOtp(
    @field:[Expose SerializedName("mobileNumber")]
    val mobileNumber: String?
)
