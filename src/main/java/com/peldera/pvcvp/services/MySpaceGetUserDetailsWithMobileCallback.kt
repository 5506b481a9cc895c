/*
 * Handles a Retrofit call that returns a MySpaceUserDetailsResponse for a mobile-number lookup,
 * using the same branching as GetUserDetailsWithMobileCallback. A success posts the body on the
 * global event bus, and a 500 posts an ErrorResponse with a fixed no-user message. A 400 stores
 * the error body on the shared OnBoardingService, then posts its text as an ErrorResponse. Network
 * failures and the remaining error codes close the dialog through AppUtil and report to the user.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MySpaceGetUserDetailsWithMobileCallback(
    private val activity: Activity,
    private val service: OnBoardingService
) :
    Callback<MySpaceUserDetailsResponse> {
    override fun onFailure(call: Call<MySpaceUserDetailsResponse>, t: Throwable) {
        if (t is SocketTimeoutException)
            activity.showToast(activity.getString(R.string.time_out))
        else if (t is IOException)
            activity.showToast(activity.getString(R.string.internet_issue))
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<MySpaceUserDetailsResponse>,
        response: Response<MySpaceUserDetailsResponse>
    ) {
        if (response.isSuccessful) {
            val userDetailsResponse = response.body()!!
            GlobalBusUtil.optBus().post(userDetailsResponse)
        } else {
            if (response.code() == 500) {
                val error = ErrorResponse(activity.getString(R.string.no_user_exists))
                GlobalBusUtil.optBus().post(error)
            } else if (response.code() == 400) {
                // string() consumes the stream of this error body, so it can be turned into text
                // only once. If reading throws, the catch below falls back to HttpErrorUtil with
                // the request URL and does not dismiss the dialog.
                val errorBody = response.errorBody()!!
                service.errorBody = errorBody
                try {
                    val errMsg = service.errorBody.string()
                    GlobalBusUtil.optBus().post(ErrorResponse(errMsg))
                } catch (ex: Exception) {
                    HttpErrorUtil(
                        response.code(),
                        activity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                }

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
