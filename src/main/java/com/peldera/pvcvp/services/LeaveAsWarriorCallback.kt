/*
 * Handles the reply to the leave-as-warrior call as a raw body. It reports success on the global
 * bus as a SuccessResponse labelled "callLeaveAsWarrior" with the HTTP code. An HTTP error closes
 * the loading dialog and posts an ErrorResponse with the error text. A transport failure shows a
 * timeout or connectivity toast and closes the dialog.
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

class LeaveAsWarriorCallback(private val activity: Activity) :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Timeouts are matched first; as IOExceptions they would otherwise fall into the
        // connectivity branch.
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
                // The raw body is never read, so it is closed here to release the response
                // resources. The !! above throws if the body is null.
                body.close()
                val successResponse = SuccessResponse(
                    "success",
                    response.code(),
                    "callLeaveAsWarrior"
                )
                GlobalBusUtil.optBus().post(successResponse)
            }
            else -> {
                // The dialog is dismissed only on the error branch; success leaves it open here.
                AppUtil.dismissDialog()
                val errorResponse =
                    ErrorResponse(response.errorBody()!!.string(), response.code(), "callLeaveAsWarrior")

                GlobalBusUtil.optBus().post(errorResponse)
            }
        }
    }
}
