/*
 * Turns the result of the community request details call into an event on the global bus. A 2xx
 * response posts the parsed body, and any other status posts an ErrorResponse. Transport failures
 * show a toast through the held activity and close AppUtil's dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommunityRequestDetailsCallback(val activity: Activity) : Callback<CommunityRequestDetailsResponse> {
    override fun onResponse(
        call: Call<CommunityRequestDetailsResponse>,
        response: Response<CommunityRequestDetailsResponse>,
    ) {

        if (response.isSuccessful) {
            Log.e("===", "callGetCommunityRequestDetails Response : ${response}")
            val responseModelPost: CommunityRequestDetailsResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            val errorBody = response.errorBody()!!.string()
            // For status 404 this posts ErrorResponse(errorText, 404,
            // "callGetCommunityRequestDetails"). The label is what tells it apart from the other
            // callbacks' ErrorResponse events.
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetCommunityRequestDetails"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<CommunityRequestDetailsResponse>, t: Throwable) {

        // Timeout is checked first because SocketTimeoutException is an IOException. In the
        // reverse order, timeouts would show the internet message.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
