/*
 * Handles a Retrofit call that looks up user details by mobile number and routes each outcome to
 * the global event bus or to HttpErrorUtil. A success posts the UserDetailsResponse, a 500 posts
 * an ErrorResponse with a fixed no-user message, and a 400 posts the server's error text after
 * storing the error body on the shared OnBoardingService. Network failures and the remaining error
 * codes close the dialog through AppUtil, while the 500 and 400 branches do not call it.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserDetailsWithMobileCallback(
    private val activity: Activity,
    private val service: OnBoardingService
) :
    Callback<UserDetailsResponse> {

    override fun onFailure(call: Call<UserDetailsResponse>, t: Throwable) {
        if (t is SocketTimeoutException)
            activity.showToast(activity.getString(R.string.time_out))
        else if (t is IOException)
            activity.showToast(activity.getString(R.string.internet_issue))
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<UserDetailsResponse>,
        response: Response<UserDetailsResponse>
    ) {
        if (response.isSuccessful) {
            val userDetailsResponse = response.body()!!
            GlobalBusUtil.optBus().post(userDetailsResponse)
        } else {
            if (response.code() == 500) {
                val error = ErrorResponse(activity.getString(R.string.no_user_exists))
                GlobalBusUtil.optBus().post(error)
            } else if (response.code() == 400) {
                // The error body is read with string(), which consumes the stream, so it can be
                // turned into text only once.
                val errorBody=response.errorBody()!!
                service.errorBody = errorBody
                try {
                    val errMsg=service.errorBody.string()
                    GlobalBusUtil.optBus().post(ErrorResponse(errMsg))
                }catch (ex: Exception){
                    // A 400 whose body cannot be read falls back to HttpErrorUtil with the request
                    // URL, but unlike the final else branch it does not dismiss the dialog first.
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
