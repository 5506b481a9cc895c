/*
 * Delivers the result of the requester profile call over the global event bus: the parsed body for
 * a 2xx status, an ErrorResponse for any other. Non-2xx statuses and transport failures close
 * AppUtil's dialog, and transport failures also show a toast.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequesterProfileCallback(val activity:Activity) : Callback<RequesterProfileResponse> {
    override fun onResponse(
        call: Call<RequesterProfileResponse>,
        response: Response<RequesterProfileResponse>,
    ) {

        if (response.isSuccessful) {
            val responseModelPost: RequesterProfileResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            AppUtil.dismissDialog()
            val errorBody = response.errorBody()!!.string()
            // For a 500 reply this posts ErrorResponse(errorText, 500, "callGetRequesterProfile"),
            // where the label marks which request produced it.
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetRequesterProfile"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<RequesterProfileResponse>, t: Throwable) {

        // Order matters: a timeout is also an IOException, so testing IOException first would show
        // the internet message for timeouts.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
