/*
 * Turns the result of the featured warriors list call into a bus event: the parsed body on a 2xx
 * status, an ErrorResponse otherwise. Transport failures show a toast through the held activity.
 * AppUtil's dialog is closed on failures and on non-2xx statuses, but not on success.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.featuredwarriors.FeaturedWarriorsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeaturedWarriorsCallback(val activity:Activity) : Callback<FeaturedWarriorsResponse> {
    override fun onResponse(
        call: Call<FeaturedWarriorsResponse>,
        response: Response<FeaturedWarriorsResponse>,
    ) {

        if (response.isSuccessful) {
            val responseModelPost: FeaturedWarriorsResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            // The dialog is closed before the error is built, ahead of the error post below.
            AppUtil.dismissDialog()
            val errorBody = response.errorBody()!!.string()
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetFeaturedWarriorsList"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<FeaturedWarriorsResponse>, t: Throwable) {

        // SocketTimeoutException extends IOException, so this check must stay first for timeouts
        // to get their own message.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
