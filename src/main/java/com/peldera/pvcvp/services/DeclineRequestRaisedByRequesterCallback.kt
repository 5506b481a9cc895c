/*
 * Posts the outcome of the decline request call to the global bus. Success posts a SuccessResponse
 * with the call name and the HTTP code, and a server error posts an ErrorResponse built from a
 * single string. Network failures show a toast and dismiss the dialog.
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

class DeclineRequestRaisedByRequesterCallback(private val activity: Activity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            // Unlike the nullable reads in the cancel callbacks, this success path requires a
            // body: a null one throws before the event is posted, though the body is not otherwise
            // used.
            val responseBody = response.body()!!

            val successResponse = SuccessResponse(
                "success",
                response.code(),
                "callDeclineRequestRaisedByRequester"
            )
            GlobalBusUtil.optBus().post(successResponse)
        } else {
            AppUtil.dismissDialog()
            // The single string is the call name, a "~" and then the error body text, for example
            // "callDeclineRequestRaisedByRequester~" followed by the server's message; no HTTP
            // code is passed.
            val errorResponse = ErrorResponse(
                "callDeclineRequestRaisedByRequester~" + response.errorBody()!!.string()
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        when (t) {
            is SocketTimeoutException -> activity.showToast(activity.getString(R.string.time_out))
            is IOException -> activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
