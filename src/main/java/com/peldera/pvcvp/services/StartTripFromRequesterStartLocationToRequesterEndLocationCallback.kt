/*
 * Handles the response that starts the trip from the requester's start location to their end
 * location. A successful reply is logged and its parsed body is posted to the global bus. An HTTP
 * error is wrapped in an ErrorResponse carrying the error text, the status code and the call name,
 * and is posted instead. A transport failure shows a toast and closes the loading dialog.
 * onResponse dismisses no dialog on either branch.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.tripfromrequesterstartlocationtorequesterendlocation.StartTripFromRequesterStartLocationToRequesterEndLocationResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StartTripFromRequesterStartLocationToRequesterEndLocationCallback(
    private val activity: Activity
) : Callback<StartTripFromRequesterStartLocationToRequesterEndLocationResponse> {
    override fun onFailure(
        call: Call<StartTripFromRequesterStartLocationToRequesterEndLocationResponse>,
        t: Throwable
    ) {
        // Because SocketTimeoutException is an IOException, swapping these checks would hide the
        // timeout message.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<StartTripFromRequesterStartLocationToRequesterEndLocationResponse>,
        response: Response<StartTripFromRequesterStartLocationToRequesterEndLocationResponse>
    ) {
        if (response.isSuccessful) {
            // Logs only the Response wrapper's string form at error level under the "===" tag, not
            // the parsed body.
            Log.e(
                "===",
                "callStartTripFromRequesterStartLocationToRequesterEndLocation Response : $response"
            )
            // The !! throws if a successful response carries no body, before anything is posted.
            GlobalBusUtil.optBus().post(response.body()!!)
        } else {
            val errorResponse = ErrorResponse(
                response.errorBody()!!.string(),
                response.code(),
                "callStartTripFromRequesterStartLocationToRequesterEndLocation"
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }
}
