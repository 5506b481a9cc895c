/*
 * Translates the requester's end request call into bus events tagged
 * "callEndRequestRaisedByRequester". A 2xx response posts a SuccessResponse carrying its code. Any
 * other response dismisses the dialog and posts an ErrorResponse with the error body text and the
 * code. Network errors show a toast and dismiss the dialog, with nothing posted.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EndRequestRaisedByRequesterCallback(private val activity: Activity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // isSuccessful holds for codes 200 to 299, so a 204 with no body still takes this branch.
        if (response.isSuccessful) {
            // Takes the body if one is present, as a successful response may have none; the
            // body itself is never read.
            val responseBody = response.body()

            val successResponse = SuccessResponse(
                "success",
                response.code(),
                "callEndRequestRaisedByRequester"
            )
            GlobalBusUtil.optBus().post(successResponse)
        } else {
            AppUtil.dismissDialog()
            // The !! throws if the error body is absent, and string() reads the whole error body
            // into memory and closes it.
            val errorResponse = ErrorResponse(
                response.errorBody()!!.string(),
                response.code(),
                "callEndRequestRaisedByRequester"
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Throwables other than the two I/O kinds show no message, but the dialog below is still
        // dismissed.
        when (t) {
            is SocketTimeoutException -> activity.showToast(activity.getString(R.string.time_out))
            is IOException -> activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
