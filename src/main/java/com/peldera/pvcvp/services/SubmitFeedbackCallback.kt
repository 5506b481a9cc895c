/*
 * Handles the feedback-submission reply as a raw body. On success it logs the Response and posts a
 * SuccessResponse with "success", the HTTP code and the label "callSubmitFeedback" to the global
 * bus. An HTTP error posts an ErrorResponse built from the error body. Transport failures show a
 * toast for timeouts or I/O errors and close the loading dialog. Neither response branch closes
 * the dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitFeedbackCallback(private val activity: Activity) :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // SocketTimeoutException must be checked first because it is an IOException too.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        when {
            response.isSuccessful -> {
                Log.e("===", "callSubmitFeedback Response : $response")
                // Unlike the other callbacks, there is no !! here, so a null body does not stop
                // the success event.
                val body = response.body()
                val successResponse = SuccessResponse(
                    "success",
                    response.code(),
                    "callSubmitFeedback"
                )
                GlobalBusUtil.optBus().post(successResponse)
            }
            else -> {
                // errorBody()!! throws if an unsuccessful response has no error body. string()
                // reads and consumes it.
                val errorResponse = ErrorResponse(response.errorBody()!!.string(), response.code(), "callSubmitFeedback")

                GlobalBusUtil.optBus().post(errorResponse)
            }
        }
    }
}
