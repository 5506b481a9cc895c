/*
 * Handles a Retrofit call that returns a LoginAttemptsResponse. The body goes onto the global
 * event bus on success, and a 500 becomes an ErrorResponse on the same bus. Other error codes, and
 * network failures, close the dialog through AppUtil and notify the user.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.LoginAttemptsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginAttemptsApiCallback(private val activity: Activity) : Callback<LoginAttemptsResponse> {

    override fun onFailure(call: Call<LoginAttemptsResponse>, t: Throwable) {
        if (t is SocketTimeoutException) {
            activity.showToast(activity.getString(R.string.timeout))

        } else if (t is IOException) {
            activity.showToast(activity.getString(R.string.internet_issue))

        }
        // Runs after either toast and also for throwables that match neither check, so the dialog
        // is closed on every failure.
        AppUtil.dismissDialog()

    }

    override fun onResponse(
        call: Call<LoginAttemptsResponse>,
        response: Response<LoginAttemptsResponse>
    ) {
        if (response.isSuccessful) {
            val loginAttemptsResponse = response.body()!!
            GlobalBusUtil.optBus().post(loginAttemptsResponse)
        } else {
            if (response.code() == 500) {
                // Unlike the 500 handling in the other callbacks, this ErrorResponse also carries
                // the status code and the API name callLoginAttemptsAPI alongside the timeout
                // message.
                val error = ErrorResponse(
                    msg = activity.getString(R.string.timeout),
                    statusCode = response.code(), apiName = "callLoginAttemptsAPI"
                )
                GlobalBusUtil.optBus().post(error)
            } else {
                AppUtil.dismissDialog()
                HttpErrorUtil(
                    response.code(),
                    activity,
                    response.raw().request.url.toString()
                ).handelErrorCode()
            }
        }
    }
}
