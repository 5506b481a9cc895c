/*
 * Delivers the result of the task details call over the global event bus: the parsed body on a 2xx
 * status, otherwise an ErrorResponse. Transport failures show a toast through the held activity
 * and close AppUtil's dialog. HTTP responses leave the dialog as it is.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.taskdetails.TaskDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskDetailsCallback(val activity:Activity) : Callback<TaskDetailsResponse> {
    override fun onResponse(
        call: Call<TaskDetailsResponse>,
        response: Response<TaskDetailsResponse>,
    ) {

        if (response.isSuccessful) {
            Log.e("===", "callGetUserReviews Response : ${response}")
            val responseModelPost: TaskDetailsResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            val errorBody = response.errorBody()!!.string()
            // Subscribers see this error under the label "callGetUserReviews", together with the
            // status code and the raw error text.
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetUserReviews"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<TaskDetailsResponse>, t: Throwable) {

        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        // This runs whichever branch matched, or none, so every failure closes the dialog.
        AppUtil.dismissDialog()
    }
}
