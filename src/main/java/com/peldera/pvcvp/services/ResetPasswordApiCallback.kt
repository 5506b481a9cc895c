/*
 * Handles a reset-password call whose response body is never parsed. Any successful response posts
 * the string "TRUE" on the global event bus. Error codes and network failures close the dialog
 * through AppUtil, then report to the user by HttpErrorUtil or by toast.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordApiCallback(private val activity: Activity) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (t is SocketTimeoutException)
            activity.showToast(activity.getString(R.string.time_out))
        else if (t is IOException)
            activity.showToast(activity.getString(R.string.internet_issue))
        AppUtil.dismissDialog()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful)
            // The event is the plain String "TRUE" rather than a model object, and this branch
            // does not call AppUtil.dismissDialog.
            GlobalBusUtil.optBus().post("TRUE")
        else {
            AppUtil.dismissDialog()
            HttpErrorUtil(
                response.code(),
                activity,
                response.raw().request.url.toString()
            ).handelErrorCode()
        }
    }
}
