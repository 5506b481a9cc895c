/*
 * Turns the result of the accept request call into an event on the global bus. A successful
 * response posts its parsed AcceptWarriorHelpResponse body, and an unsuccessful one dismisses the
 * dialog and posts an ErrorResponse. A network failure posts nothing: it only shows a toast and
 * dismisses the dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcceptRequestRaisedByRequesterCallback(private val activity: Activity) :
    Callback<AcceptWarriorHelpResponse> {
    override fun onResponse(
        call: Call<AcceptWarriorHelpResponse>,
        response: Response<AcceptWarriorHelpResponse>
    ) {
        if (response.isSuccessful) {
            // The body is required on success, so a null body throws here before anything is
            // posted.
            GlobalBusUtil.optBus().post(response.body()!!)
        } else {
            AppUtil.dismissDialog()
            val errorResponse = ErrorResponse(
                response.errorBody()!!.string(),
                response.code(),
                "callAcceptRequestRaisedByRequester"
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }

    override fun onFailure(call: Call<AcceptWarriorHelpResponse>, t: Throwable) {
        // SocketTimeoutException is itself an IOException, so its branch must come first to get
        // the time out message rather than the internet one; any other throwable shows no toast.
        when (t) {
            is SocketTimeoutException -> activity.showToast(activity.getString(R.string.time_out))
            is IOException -> activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
