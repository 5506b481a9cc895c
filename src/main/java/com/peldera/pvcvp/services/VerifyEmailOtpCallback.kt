/*
 * Handles the result of an email OTP verification request and turns each outcome into an event on
 * the global event bus. Success posts the parsed body, and 400, 404 and other codes each post an
 * ErrorResponse. Unlisted codes also dismiss the dialog and go to HttpErrorUtil, while transport
 * failures show a toast. The activity passed in supplies strings and hosts the toast.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.VerifyEmailOTPResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyEmailOtpCallback(private val activity: Activity) : Callback<VerifyEmailOTPResponse?> {

    override fun onResponse(call: Call<VerifyEmailOTPResponse?>, response: Response<VerifyEmailOTPResponse?>) {
        when {
            response.isSuccessful -> {
                GlobalBusUtil.optBus().post(response.body()!!)
            }
            response.code() == 400 -> {
                // A 400 posts an ErrorResponse built with the no-argument constructor and carrying
                // statusCode 400, so subscribers can tell it apart from the message-only errors.
                GlobalBusUtil.optBus().post(ErrorResponse().apply {
                    msg = "VERIFY OTP SUCCESS"
                    statusCode = 400
                })
            }
            response.code() == 404 -> {
                GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
            }
            else -> {
                AppUtil.dismissDialog()
                // The posted message is the code after a tilde, e.g. 503 gives "Error~503", and it
                // is posted before HttpErrorUtil runs.
                GlobalBusUtil.optBus().post(ErrorResponse("Error~${response.code()}"))
                // All error handling to be done through error handling util.
                HttpErrorUtil(response.code(), activity, response.raw().request.url.toString()).handelErrorCode()
            }
        }
    }
    override fun onFailure(call: Call<VerifyEmailOTPResponse?>, t: Throwable) {
        when {
            // Timeout is checked before IOException because it is a subclass of it.
            t is SocketTimeoutException -> {
                activity.showToast(activity.getString(R.string.time_out))
            }
            t is IOException -> {
                activity.showToast(activity.getString(R.string.internet_issue))
            }
        }
        AppUtil.dismissDialog()
    }
}
