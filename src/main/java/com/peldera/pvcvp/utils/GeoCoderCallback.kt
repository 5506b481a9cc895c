/*
 * Turns a Retrofit geocoder call into a single CustomCallback.onSuccess call carrying a place
 * name, using "Unnamed Location" on network failure, an HTTP error or a missing locationName.
 */
package com.peldera.pvcvp.utils

import com.peldera.pvcvp.model.GeoCoderResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeoCoderCallback(private val callback: CustomCallback) : Callback<GeoCoderResponse> {
    override fun onFailure(call: Call<GeoCoderResponse>, t: Throwable) {
        callback.onSuccess("Unnamed Location")
    }

    override fun onResponse(
        call: Call<GeoCoderResponse>,
        response: Response<GeoCoderResponse>
    ) {
        if (response.isSuccessful) {
            // A successful response with an empty body makes body()!! throw instead of falling
            // back.
            val geoCoderResponse = response.body()!!
            if (geoCoderResponse.locationName == null) {
                callback.onSuccess("Unnamed Location")
            } else {
                val address = geoCoderResponse.locationName!!
                callback.onSuccess(address)
            }
        } else {
            callback.onSuccess("Unnamed Location")
        }
    }
}
