/*
 * Delivers the outcome of the warrior-profile request for an Activity. Network failures show a
 * toast where they are I/O related and always dismiss the loading dialog. HTTP responses are
 * posted to the global bus, either as the WarriorProfileResponse or as an ErrorResponse labelled
 * "callGetWarriorProfile". Only the error path closes the dialog here, so on success this class
 * leaves it open.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.warriorprofile.WarriorProfileResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetWarriorProfileCallback(private val activity: Activity) :
    Callback<WarriorProfileResponse> {
    override fun onFailure(call: Call<WarriorProfileResponse>, t: Throwable) {
        // The timeout check must come before the IOException check, because a timeout is also an
        // IOException.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<WarriorProfileResponse>,
        response: Response<WarriorProfileResponse>
    ) {
        when {
            response.isSuccessful -> {
                // The !! throws if a successful response arrives with no body.
                GlobalBusUtil.optBus().post(response.body()!!)
            }
            else -> {
                // The dialog is closed before the error event is posted.
                AppUtil.dismissDialog()
                val errorResponse =
                    ErrorResponse(response.errorBody()!!.string(), response.code(), "callGetWarriorProfile")
                GlobalBusUtil.optBus().post(errorResponse)
            }
        }
    }
}
