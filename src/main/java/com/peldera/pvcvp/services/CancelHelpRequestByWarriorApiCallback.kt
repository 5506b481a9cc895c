/*
 * Reports the result of a warrior's cancel call on the global bus without reading the returned
 * body. Success posts a SuccessResponse with the fixed text "success", the HTTP code and the call
 * name. An error posts an ErrorResponse built from the error body text, the code and the same
 * name. Network failures post nothing; they show a toast and dismiss the dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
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

class CancelHelpRequestByWarriorApiCallback(private val activity: Activity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            Log.e("===", "callCancelHelpRequestByWarriorAPI Response : $response")
            // A successful response may carry no body, so none is required here; the
            // body itself is never read.
            val responseBody = response.body()

            val successResponse = SuccessResponse(
                "success",
                response.code(),
                "callCancelHelpRequestByWarriorAPI"
            )
            GlobalBusUtil.optBus().post(successResponse)
        } else {
            // string() consumes the error body, so it can be read only once, and the !! throws if
            // no error body is present.
            val errorResponse = ErrorResponse(
                response.errorBody()!!.string(),
                response.code(),
                "callCancelHelpRequestByWarriorAPI"
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // A timeout matches the first branch even though it is also an IOException; any other
        // throwable skips both toasts but still reaches the dismiss below.
        when (t) {
            is SocketTimeoutException -> activity.showToast(activity.getString(R.string.time_out))
            is IOException -> activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
