/*
 * Handles the result of a Retrofit call that returns an AppSupportResponse for a given Activity. A
 * successful body is posted on the global event bus, and a 500 becomes an ErrorResponse with the
 * timeout message, posted on the same bus. Any other HTTP error, or any network failure, closes
 * the dialog through AppUtil and is reported to the user by toast or HttpErrorUtil.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.AppSupportResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppSupportApiCallback(private val activity: Activity) : Callback<AppSupportResponse> {

    override fun onFailure(call: Call<AppSupportResponse>, t: Throwable) {
        // SocketTimeoutException is a subclass of IOException, so it has to be tested first or the
        // timeout message would never be shown.
        if (t is SocketTimeoutException) {
            activity.showToast(activity.getString(R.string.timeout))

        } else if (t is IOException) {
            activity.showToast(activity.getString(R.string.internet_issue))

        }
        AppUtil.dismissDialog()

    }

    override fun onResponse(
        call: Call<AppSupportResponse>,
        response: Response<AppSupportResponse>
    ) {
        if (response.isSuccessful) {
            val helpModel = response.body()!!
            GlobalBusUtil.optBus().post(helpModel)
        } else {
            if (response.code() == 500) {
                val error = ErrorResponse(activity.getString(R.string.timeout))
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
