/*
 * Handles the join-as-warrior call, whose reply is an untyped raw body. Successful content is not
 * parsed. Instead, a SuccessResponse with the text "success", the HTTP code (for example 200) and
 * the label "callJoinAsWarrior" is posted to the global bus. HTTP errors close the dialog and post
 * an ErrorResponse. Transport failures close the dialog, with a toast for timeouts or other I/O
 * errors.
 */
package com.peldera.pvcvp.services

import android.app.Activity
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

class JoinAsWarriorCallback(private val activity: Activity) :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // SocketTimeoutException extends IOException, so this branch must stay ahead of the
        // general one.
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
                val body = response.body()!!
                // The fixed "success" text and the call name let bus subscribers match this event
                // to the join request. The HTTP code is passed through unchanged.
                val successResponse = SuccessResponse(
                    "success",
                    response.code(),
                    "callJoinAsWarrior"
                )
                GlobalBusUtil.optBus().post(successResponse)
            }
            else -> {
                AppUtil.dismissDialog()
                // Reading the error body with string() consumes it, so it can be read only once.
                val errorResponse = ErrorResponse(response.errorBody()!!.string(), response.code(), "callJoinAsWarrior")
                GlobalBusUtil.optBus().post(errorResponse)
            }
        }
    }
}
