/*
 * Turns the result of the community user details call into a bus event: the parsed body on a 2xx
 * status, an ErrorResponse otherwise. On a transport failure it shows a toast through the held
 * activity and closes AppUtil's dialog. No HTTP response closes the dialog here.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.userdetails.CommunityUserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommunityUserDetailsCallback(val activity: Activity) :
    Callback<CommunityUserDetailsResponse> {
    override fun onResponse(
        call: Call<CommunityUserDetailsResponse>,
        response: Response<CommunityUserDetailsResponse>,
    ) {

        if (response.isSuccessful) {
            Log.e("===", "callGetUserDetails Response : ${response}")
            val responseModelPost: CommunityUserDetailsResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            // The error body is read into a string once, and the label "callGetUserDetails" in the
            // ErrorResponse tags which call failed.
            val errorBody = response.errorBody()!!.string()
            Log.e("===", "callGetUserDetails error : data")
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetUserDetails"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<CommunityUserDetailsResponse>, t: Throwable) {

        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        // Reached for every failure, so an exception that is neither a timeout nor an IOException
        // closes the dialog without a toast.
        AppUtil.dismissDialog()
    }
}
