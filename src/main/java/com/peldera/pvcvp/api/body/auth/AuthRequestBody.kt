/*
 * Holds the credential fields of a token request, which Gson reads and writes under the snake_case
 * keys named in each SerializedName.
 */
package com.peldera.pvcvp.api.body.auth

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so all five strings,
 * empty by default, are written to and restored from a Parcel.
 */
@Parcelize
data class AuthRequestBody(

    @SerializedName("client_id")
    var client_id: String = "",

    @SerializedName("client_secret")
    var client_secret: String = "",

    @SerializedName("password")
    var password: String ="",

    @SerializedName("username")
    var username: String= "",

    @SerializedName("grant_type")
    var grant_type: String= ""

):Parcelable
