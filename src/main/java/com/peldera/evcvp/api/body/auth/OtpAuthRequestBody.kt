/*
 * Holds login request credentials, which Gson writes under snake_case JSON keys and which Android
 * can pass between components as a Parcelable.
 */
package com.peldera.evcvp.api.body.auth

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to an empty string, so callers set only what one login type needs; unset
 * fields are still sent as empty strings.
 */
@Parcelize
data class OtpAuthRequestBody(
    @SerializedName("username") var username: String = "",
    @SerializedName("client_id") var client_id: String = "",
    @SerializedName("client_secret") var client_secret: String = "",
    @SerializedName("grant_type") var grant_type: String = "",
    @SerializedName("login_type") var login_type: String = "",
    @SerializedName("totp") var totp: String = "",
    @SerializedName("mobile_number") var mobile_number: String = "",
    @SerializedName("password") var password: String = "",
) : Parcelable
