/*
 * Logs every response of the community details call, then posts either its parsed
 * CommunityDetailsResponse body or an ErrorResponse on the global bus. Network failures show a
 * toast and dismiss the dialog without posting anything.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.communitydetails.CommunityDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetCommunityDetailsCallback(private val activity: Activity) :
    Callback<CommunityDetailsResponse> {
    override fun onResponse(
        call: Call<CommunityDetailsResponse>,
        response: Response<CommunityDetailsResponse>
    ) {
        // Logging comes before the success check, so both successful and failed responses are
        // written to the log.
        Log.e("====", "response : $response")
        if (response.isSuccessful) {
            // The body must be non-null; a null one throws before anything is posted.
            GlobalBusUtil.optBus().post(response.body()!!)
        } else {
            AppUtil.dismissDialog()
            // The ErrorResponse carries the error body text, the HTTP code and the tag string
            // exactly as written here.
            val errorResponse = ErrorResponse(
                response.errorBody()!!.string(), response.code(),
                "callGetFeaturedWarriorsList"
            )
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }

    override fun onFailure(call: Call<CommunityDetailsResponse>, t: Throwable) {
        // The timeout check comes before the general IOException check so that a timeout gets its
        // own message.
        when (t) {
            is SocketTimeoutException -> activity.showToast(activity.getString(R.string.time_out))
            is IOException -> activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
