/*
 * Handles a Retrofit call that returns a list of UserDetails. On success the list is wrapped in
 * AllUsersResponse and posted on the global event bus, and a 404 becomes an ErrorResponse posted
 * on the same bus. Every other error status closes the dialog and is handed to HttpErrorUtil
 * together with the request URL.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.auth.AllUsersResponse
import com.peldera.pvcvp.model.auth.UserDetails
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserApiCallback(private val activity: Activity) : Callback<ArrayList<UserDetails>> {
    override fun onFailure(call: Call<ArrayList<UserDetails>>, t: Throwable) {
        if (t is SocketTimeoutException)
            activity.showToast(activity.getString(R.string.time_out))
        else if (t is IOException)
            activity.showToast(activity.getString(R.string.internet_issue))
        // Runs on every failure, including throwables that are neither timeouts nor IOExceptions;
        // those get no toast but still close the dialog.
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<ArrayList<UserDetails>>,
        response: Response<ArrayList<UserDetails>>
    ) {
        if (response.isSuccessful) {
            val userDetailsList = response.body()!!
            GlobalBusUtil.optBus().post(AllUsersResponse(userDetailsList))
        } else {
            // A 404 reaches subscribers as an ErrorResponse with the no-validate message instead
            // of going to HttpErrorUtil, and the dialog is not dismissed in this branch.
            if (response.code() == 404) {
                val error = ErrorResponse(activity.getString(R.string.no_validate_exists))
                GlobalBusUtil.optBus().post(error)
            } else {
                AppUtil.dismissDialog()
                HttpErrorUtil(
                    response.code(),
                    activity,
                    response.raw().request.url.toString()
                ).handelErrorCode()
            }
        }
    }
}
