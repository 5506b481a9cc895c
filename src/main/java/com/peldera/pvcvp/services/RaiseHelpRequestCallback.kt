/*
 * Handles the community-help request's response for an Activity. A successful reply posts the
 * RequestCommunityHelpResponse object to the global bus. An HTTP error closes the loading dialog
 * and posts an ErrorResponse labelled "callRaiseHelpRequest". Transport failures close the dialog
 * as well, after a toast for timeouts or other I/O errors.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.requestcommunityhelp.RequestCommunityHelpResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RaiseHelpRequestCallback(private val activity: Activity) :
    Callback<RequestCommunityHelpResponse> {
    override fun onFailure(call: Call<RequestCommunityHelpResponse>, t: Throwable) {
        // SocketTimeoutException is tested before IOException because it is a subtype of it.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        // Non-I/O throwables skip both toasts but still reach this dismissal.
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<RequestCommunityHelpResponse>,
        response: Response<RequestCommunityHelpResponse>
    ) {
        when {
            response.isSuccessful -> {
                // The !! throws if a successful response has no body. Success does not close the
                // dialog here.
                GlobalBusUtil.optBus().post(response.body()!!)
            }
            else -> {
                AppUtil.dismissDialog()
                val errorResponse =
                    ErrorResponse(response.errorBody()!!.string(), response.code(), "callRaiseHelpRequest")
                GlobalBusUtil.optBus().post(errorResponse)
            }
        }
    }
}
