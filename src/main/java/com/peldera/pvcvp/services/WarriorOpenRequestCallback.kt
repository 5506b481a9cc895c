/*
 * Delivers the result of the warriors' open request call over the global event bus: the parsed
 * body on a 2xx status, an ErrorResponse on any other. AppUtil's dialog is closed for non-2xx
 * statuses and transport failures, and transport failures also show a toast.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.warrioropenrequest.WarriorOpenRequestResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WarriorOpenRequestCallback(val activity: Activity) : Callback<WarriorOpenRequestResponse> {
    override fun onResponse(
        call: Call<WarriorOpenRequestResponse>,
        response: Response<WarriorOpenRequestResponse>,
    ) {

        if (response.isSuccessful) {
            val responseModelPost: WarriorOpenRequestResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            // The error text is read once into a string and reused for both the log line and the
            // posted ErrorResponse.
            val errorBody = response.errorBody()!!.string()
            Log.e("===", "errordata : $errorBody")
            AppUtil.dismissDialog()
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetOpenRequestForWarrior"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<WarriorOpenRequestResponse>, t: Throwable) {

        // Timeout goes first since SocketTimeoutException is an IOException. Any other throwable
        // skips both toasts but still closes the dialog.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
