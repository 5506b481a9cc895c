/*
 * Receives the OTP verification response as a raw body, reads it to text and posts it wrapped in
 * VerifyOTPResponse on the global event bus. A 404 posts a fixed ErrorResponse, other failing
 * codes dismiss the dialog and go to HttpErrorUtil, and network failures show a toast.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.VerifyOTPResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyOtpApiCallback(private val activity: Activity)  : Callback<ResponseBody?> {

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        when {
            response.isSuccessful -> {
                // string() consumes the body stream, so it cannot be read again; a null body on
                // success makes !! throw.
                val stringBody = response.body()!!.string()

                GlobalBusUtil.optBus().post(VerifyOTPResponse(stringBody))
            }
            // A 400 is not special-cased here, unlike in the email callback, and falls through to
            // the else branch.
            response.code() == 404 -> {
                GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
            }
            else -> {
                AppUtil.dismissDialog()
                // All error handling to be done through error handling util.
                HttpErrorUtil(response.code(), activity, response.raw().request.url.toString()).handelErrorCode()
            }
        }
    }
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        when {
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
