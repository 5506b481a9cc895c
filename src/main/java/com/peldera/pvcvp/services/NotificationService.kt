/*
 * Wraps three authenticated calls (the full notification list, the unread list, and logout), each
 * enqueued asynchronously on an interface that ApiClient builds from the given activity. Nothing
 * is returned to the caller: callbacks post a success payload or an ErrorResponse to the global
 * event bus, so screens must subscribe there for results. Transport failures show a time_out or
 * internet_issue toast and dismiss the shared AppUtil dialog. HTTP errors other than 404 also
 * dismiss the dialog, post an error and pass the status code and request URL to HttpErrorUtil.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.LogoutBody
import com.peldera.pvcvp.api.body.notification.NotificationBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.notifications.NotificationListResponse
import com.peldera.pvcvp.model.notifications.NotificationResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationService {

    /**
     * On success the raw ArrayList of NotificationResponse is posted as is. Only the failure and
     * generic-error paths call AppUtil.dismissDialog; the success and 404 paths only post to the
     * bus.
     */
    fun callGetNotificationListAPI(
        mActivity: Activity, notificationBody: NotificationBody
    ) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getAllNotificationList(notificationBody).enqueue(object :
                Callback<ArrayList<NotificationResponse>> {
                override fun onFailure(call: Call<ArrayList<NotificationResponse>>, t: Throwable) {
                    Log.e("===", "callGetNotificationListAPI onFailure : $t")
                    // SocketTimeoutException extends IOException, so it must be tested first or
                    // the timeout toast would never appear; any other Throwable shows no toast but
                    // still dismisses the dialog.
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                        else -> {
                        }
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<ArrayList<NotificationResponse>>,
                    response: Response<ArrayList<NotificationResponse>>
                ) {
                    Log.e("===", "callGetNotificationListAPI response : $response")
                    when {
                        response.isSuccessful -> {
                            // Assumes every successful response carries a body, since the !!
                            // assertion throws on a null body.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        }
                        // A 404 posts a fixed message and skips HttpErrorUtil, so no code-specific
                        // handling runs for it.
                        response.code() == 404 -> {
                            GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                        }
                        else -> {
                            AppUtil.dismissDialog()
                            GlobalBusUtil.optBus().post(ErrorResponse("Error"))
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    }
                }
            })
    }

    /**
     * The status string is sent alongside the body. The result is wrapped in
     * NotificationListResponse, so bus subscribers dispatching by type can tell it apart from the
     * bare list that callGetNotificationListAPI posts.
     */
    fun callGetNotificationUnreadListAPI(
        mActivity: Activity, notificationBody: NotificationBody, status: String
    ) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getAllUnreadNotificationList(notificationBody, status).enqueue(object :
                Callback<ArrayList<NotificationResponse>> {
                override fun onFailure(call: Call<ArrayList<NotificationResponse>>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                        else -> {
                        }
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<ArrayList<NotificationResponse>>,
                    response: Response<ArrayList<NotificationResponse>>
                ) {
                    when {
                        response.isSuccessful -> {
                            // Same non-null body assumption as the full-list call.
                            GlobalBusUtil.optBus()
                                .post(NotificationListResponse(response.body()!!))
                        }
                        response.code() == 404 -> {
                            GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                        }
                        else -> {
                            AppUtil.dismissDialog()
                            GlobalBusUtil.optBus().post(ErrorResponse("Error"))
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    }
                }
            })
    }

    // A background logout posts nothing to the bus and shows no error handling.
    fun callLogOutUserAPI(mActivity: Activity, isBackground: Boolean = false) {
        // The logout body carries App.deviceId.
        ApiClient.getApiInterfaceWithToken(mActivity).newLogOutUser(
            LogoutBody(App.deviceId)
        ).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // isBackground is not consulted on failure, so a background logout whose request
                // fails still shows a toast and dismisses the dialog.
                when (t) {
                    is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }
                    is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    else -> {
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ResponseBody>, response: Response<ResponseBody>
            ) {
                when {
                    response.isSuccessful -> {
                        if (!isBackground) {
                            // A successful logout posts the raw ResponseBody unread, leaving any
                            // parsing or closing to the subscriber.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        }
                    }
                    response.code() == 404 -> {
                        if (!isBackground) {
                            GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                        }
                    }
                    else -> {
                        // The dialog is dismissed before the isBackground check, so this also runs
                        // for background logouts.
                        AppUtil.dismissDialog()
                        if (!isBackground) {
                            // The status code is appended after a tilde; for example a 500 posts
                            // "Error~500", unlike the plain "Error" posted by the notification
                            // calls.
                            GlobalBusUtil.optBus().post(ErrorResponse("Error~" + response.code()))
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    }
                }
            }
        })
    }

}
