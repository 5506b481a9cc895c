/*
 * Feeds the result of the user activities call into the global event bus: a 2xx status posts the
 * parsed body, and any other status posts an ErrorResponse. Transport failures show a timeout or
 * connectivity toast and close AppUtil's dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.useractivities.UserActivitiesResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserActivitiesCallback(val activity:Activity) : Callback<UserActivitiesResponse> {
    override fun onResponse(
        call: Call<UserActivitiesResponse>,
        response: Response<UserActivitiesResponse>,
    ) {

        if (response.isSuccessful) {
            Log.e("===", "callGetUserActivities Response : ${response}")
            val responseModelPost: UserActivitiesResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            // The error body is read to a string once here, then posted with the status code and
            // the label "callGetUserActivities".
            val errorBody = response.errorBody()!!.string()
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetUserActivities"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<UserActivitiesResponse>, t: Throwable) {

        // Checked before IOException because a SocketTimeoutException is one. Other throwables
        // show no toast.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
