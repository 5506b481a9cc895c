/*
 * Sends the time-fence requests (activate, create, deactivate, list and update) through the
 * token-bearing API interface, each keyed by a vid string read from shared preferences. Every
 * method enqueues its call asynchronously and returns nothing; results travel over the global
 * event bus instead, as the parsed body on success or an ErrorResponse on 404. Network failures
 * show a toast and dismiss the progress dialog, and other HTTP errors dismiss it and go to
 * HttpErrorUtil. Success paths, and every 404 path except the list call's, leave the dialog open
 * here.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.timefence.TimeFenceBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.timefence.CreateTimeFenceResponse
import com.peldera.pvcvp.model.timefence.TimeFenceResponse
import com.peldera.pvcvp.model.timefence.UpdateTimeFenceResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state: each method builds its own API interface from the Activity it is given, so one
 * shared instance behaves the same as a fresh one per call.
 */
class TimeFenceService {

    fun callActivateTimeFenceAPI(
        mActivity: Activity,
        timeFenceId: String
    ) {
        val apiInterfaceWithToken = ApiClient.getApiInterfaceWithToken(mActivity)

        // The vid is read with !!, so a missing preference throws NullPointerException before any
        // request is enqueued.
        apiInterfaceWithToken.activateTimeFence(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
            timeFenceId
        ).enqueue(object : Callback<CreateTimeFenceResponse> {
            override fun onFailure(call: Call<CreateTimeFenceResponse>, t: Throwable) {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first;
                // swapped, a timeout would show the internet message. Any other Throwable shows no
                // toast, but the dialog is still dismissed below.
                when (t) {
                    is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }

                    is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }

                }

                // Runs for every failure type, so the dialog never stays up after a network-level
                // failure.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<CreateTimeFenceResponse>,
                response: Response<CreateTimeFenceResponse>
            ) {
                // isSuccessful covers codes 200 to 299. The !! on body() throws if a success
                // arrives with no parsed body, for example a 204.
                if (response.isSuccessful) {
                    val timeFenceResponse = response.body()!!
                    // Subscribers tell results apart by event type, and deactivate posts this same
                    // type too.
                    GlobalBusUtil.optBus().post(timeFenceResponse)
                } else if (response.code() == 404) {
                    // A 404 posts a fixed-message error but does not dismiss the dialog here,
                    // unlike the branch below.
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    // Any other code, for example 500, dismisses first and then passes the code
                    // and the request URL to HttpErrorUtil.
                    AppUtil.dismissDialog()

                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()

                }
            }

        })

    }

    fun callCreateTimeFenceAPI(
        mActivity: Activity,
        timeFenceBody: TimeFenceBody
    ) {
        val apiInterfaceWithToken = ApiClient.getApiInterfaceWithToken(mActivity)

        apiInterfaceWithToken.createTimeFence(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
            timeFenceBody
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                when (t) {
                    is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }

                    is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }

                }

                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<String>,
                response: Response<String>
            ) {
                if (response.isSuccessful) {
                    // The !! throws if a successful response carries no body.
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    AppUtil.dismissDialog()

                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()

                }
            }

        })

    }

    /**
     * Mirrors activate, including the posted CreateTimeFenceResponse type, so a bus subscriber
     * cannot tell by type alone which of the two calls produced an event.
     */
    fun callDeactivateTimeFenceAPI(
        mActivity: Activity,
        timeFenceId: String
    ) {
        val apiInterfaceWithToken = ApiClient.getApiInterfaceWithToken(mActivity)

        apiInterfaceWithToken.deactivateTimeFence(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
            timeFenceId
        ).enqueue(object : Callback<CreateTimeFenceResponse> {
            override fun onFailure(call: Call<CreateTimeFenceResponse>, t: Throwable) {
                when (t) {
                    is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }

                    is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }

                }

                AppUtil.dismissDialog()

            }

            override fun onResponse(
                call: Call<CreateTimeFenceResponse>,
                response: Response<CreateTimeFenceResponse>
            ) {
                if (response.isSuccessful) {
                    val timeFenceResponse = response.body()!!
                    GlobalBusUtil.optBus().post(timeFenceResponse)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    AppUtil.dismissDialog()

                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()

                }
            }

        })

    }

    fun callGetTimeFenceAPI(mActivity: Activity) {
        val apiInterfaceWithToken = ApiClient.getApiInterfaceWithToken(mActivity)
        // The endpoint returns a list, so the callback is typed on
        // ArrayList<CreateTimeFenceResponse>.
        apiInterfaceWithToken.getTimeFence(
            SPUtil.getString(
                mActivity,
                mActivity.getString(R.string.spVid)
            )!!
        )
            .enqueue(object : Callback<ArrayList<CreateTimeFenceResponse>> {
                override fun onFailure(call: Call<ArrayList<CreateTimeFenceResponse>>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }

                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }

                    }

                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<ArrayList<CreateTimeFenceResponse>>,
                    response: Response<ArrayList<CreateTimeFenceResponse>>
                ) {
                    if (response.isSuccessful) {
                        val timeFenceResponse = response.body()!!

                        // Wrapping the list in TimeFenceResponse gives it its own event type,
                        // separate from the single CreateTimeFenceResponse that activate and
                        // deactivate post.
                        GlobalBusUtil.optBus().post(TimeFenceResponse(timeFenceResponse))
                    } else if (response.code() == 404) {
                        // Unlike the other methods, the list call dismisses the dialog on 404
                        // before posting the error.
                        AppUtil.dismissDialog()
                        val errorResponse = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(errorResponse)
                    } else {
                        AppUtil.dismissDialog()

                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()

                        // Only the list call also posts an error event for codes other than 404,
                        // tagged with the method name and code; a 500 becomes
                        // "callGetTimeFenceAPI~500". Its subscribers therefore get an event on
                        // every HTTP error, not just a 404.
                        val errorResponse = ErrorResponse("callGetTimeFenceAPI~"+response.code())
                        GlobalBusUtil.optBus().post(errorResponse)

                    }
                }

            })

    }

    fun callUpdateTimeFenceAPI(
        mActivity: Activity,
        timeFenceId: String,
        timeFenceBody: TimeFenceBody
    ) {
        // The vid is read once into a local before the call is built, and the same !! rule
        // applies.
        val vid = SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!
        ApiClient.getApiInterfaceWithToken(mActivity).updateTimeFence(
            vid,
            timeFenceId, timeFenceBody
        ).enqueue(object : Callback<UpdateTimeFenceResponse> {
            override fun onFailure(call: Call<UpdateTimeFenceResponse>, t: Throwable) {
                when (t) {
                    is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }

                    is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }

                }

                AppUtil.dismissDialog()

            }

            override fun onResponse(
                call: Call<UpdateTimeFenceResponse>,
                response: Response<UpdateTimeFenceResponse>
            ) {
                if (response.isSuccessful) {
                    val updateTimeFenceResponse = response.body()!!
                    // Update posts its own UpdateTimeFenceResponse type, so subscribers can tell
                    // it apart from create, activate and deactivate results.
                    GlobalBusUtil.optBus().post(updateTimeFenceResponse)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    // As in the other methods, dismissal comes before error handling, so any UI
                    // that HttpErrorUtil shows is not covered by the progress dialog.
                    AppUtil.dismissDialog()

                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()

                }
            }

        })

    }
}
