/*
 * Turns the result of the user-reviews request into feedback for the given Activity. A transport
 * failure shows a toast and closes the shared loading dialog. Any HTTP response is posted on the
 * global bus: the parsed UserReviewsResponse on success, or an ErrorResponse otherwise.
 * Subscribers then decide what to show. onResponse closes no dialog on either branch.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.userReviews.UserReviewsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserReviewsCallback(private val activity: Activity) : Callback<UserReviewsResponse> {
    override fun onFailure(call: Call<UserReviewsResponse>, t: Throwable) {
        // SocketTimeoutException is a subclass of IOException, so it has to be tested first. In
        // the other order, timeouts would get the generic connection message.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        // Runs for every throwable, including non-I/O ones that show no toast.
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<UserReviewsResponse>,
        response: Response<UserReviewsResponse>
    ) {
        if (response.isSuccessful) {
            Log.e("===", "callGetUserReviews Response : " + response)
            GlobalBusUtil.optBus().post(response.body()!!)
        } else {
            // errorBody().string() reads and consumes the whole error body. The call name goes
            // along as a label, so subscribers on the shared bus can tell which request failed.
            val errorResponse = ErrorResponse(response.errorBody()!!.string(), response.code(), "callGetUserReviews")
            GlobalBusUtil.optBus().post(errorResponse)
        }
    }
}
