/*
 * Handles the response that starts the trip from the warrior's location to the requester's start
 * location. On success it logs the Response and posts the parsed body to the global bus. On an
 * HTTP error it posts an ErrorResponse carrying the body text, the status code and the call name.
 * Transport failures show a timeout or connectivity toast and close the loading dialog. The
 * response path itself leaves the dialog alone.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.tripfromwarriortorequesterstartlocation.StartTripFromWarriorToRequesterStartLocationResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StartTripFromWarriorLocationToRequesterStartLocationCallback(
    private val activity: Activity
) : Callback<StartTripFromWarriorToRequesterStartLocationResponse> {
    override fun onFailure(
        call: Call<StartTripFromWarriorToRequesterStartLocationResponse>,
        t: Throwable
    ) {
        // The timeout check precedes the IOException check, since every SocketTimeoutException is
        // also an IOException.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        // Dismissal runs for every failure, whether or not a toast was shown.
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<StartTripFromWarriorToRequesterStartLocationResponse>,
        response: Response<StartTripFromWarriorToRequesterStartLocationResponse>
    ) {
        if (response.isSuccessful) {
            Log.e(
                "===",
                "callStartTripFromWarriorLocationToRequesterStartLocation Response : $response"
            )
            // The !! throws if the successful response body is null.
            GlobalBusUtil.optBus().post(response.body()!!)
        } else {
            // The long call name is the label subscribers use to recognise this failure among
            // other ErrorResponse events.
            val errorResponse = ErrorResponse(
                response.errorBody()!!.string(),
                response.code(),
                "callStartTripFromWarriorLocationToRequesterStartLocation"
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }
}
