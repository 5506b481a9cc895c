/*
 * Sends remote vehicle commands to the backend and reports the outcomes. It covers AC start,
 * engine start, pre-cooling and generic commands, plus command-status polling, device wake-up,
 * connected-status lookup and command-log retrieval. Each method builds a Retrofit call on the
 * token-carrying API interface from ApiClient and enqueues it asynchronously, so it returns before
 * any result arrives. Results are posted to GlobalBusUtil's bus, or shown as toasts and dismissed
 * dialogs, rather than returned to the caller. Every call except the log request reads the vehicle
 * id from SPUtil with a non-null assertion, so a missing stored id throws before the request is
 * enqueued.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.body.ac.PreCoolingBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.comman.AnalyticsConstants
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.RemoteErrorResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no per-request state apart from errorBody, so one instance can issue several calls, each
 * with its own anonymous callback.
 */
class WearRemoteCommandsService {

    /**
     * Shared by every callback and overwritten by each error response that reaches a 400 or
     * other-status branch. Each branch assigns it before reading it, so the lateinit is never read
     * uninitialised. OkHttp's ResponseBody.string() consumes the body, so the text can be read
     * only once per response.
     */
    lateinit var errorBody: ResponseBody
    var TAG = "WearRemoteCommandsService"

    /*call api for Execute Remote car command by user*/
    fun callExecuteRemoteAcStarCommand(
        mActivity: Activity,
        executeCommandAcBody: ExecuteCommandAcBody,
        command_name: String
    ) {
        // The vehicle id and command_name go in as call parameters beside the AC body. The outcome
        // is delivered later through onFailure or onResponse below.
        ApiClient.getApiInterfaceWithToken(mActivity)
            .remoteAcCommands(
                executeCommandAcBody,
                SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
                command_name
            ).enqueue(object : Callback<RemoteCommandResponse> {
                // A transport failure, as opposed to an HTTP error status, lands here.
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // or the timeout message would never show. A Throwable that is neither shows no
                // toast, but the dialog is still dismissed.
                override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<RemoteCommandResponse>,
                    response: Response<RemoteCommandResponse>
                ) {
                    // Only an exact 200 counts as success here. A 201 or 204 falls through to the
                    // final else and is reported as an ErrorResponse.
                    if (response.code() == 200) {
                        val responseRemoteCommand = response.body()
                        // The non-null body is posted to the bus, and subscribers of
                        // RemoteCommandResponse receive it. This branch does not dismiss the
                        // dialog.
                        GlobalBusUtil.optBus().post(responseRemoteCommand!!)
                    } else if (response.code() == 400) {
                        // Only the 400 branch dismisses the dialog; the 200 and other-status
                        // branches leave it as it is.
                        AppUtil.dismissDialog()
                        errorBody = response.errorBody()!!
                        try {
                            // The server's raw error text becomes the toast. If reading the body
                            // throws, HttpErrorUtil handles the 400 code instead.
                            showToast(mActivity, errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    } else {
                        // Any other status, such as 404 or 503, is collapsed to an ErrorResponse
                        // with an empty message and code 500. The server's error body is not read.
                        val responseError = ErrorResponse("", 500)
                        GlobalBusUtil.optBus().post(responseError)
                    }

                }
            })
    }

    /**
     * Same request and result handling as the AC command, but sends an engine body through
     * remoteEngineCommands.
     */
    fun callExecuteRemoteEngineStarCommand(
        mActivity: Activity,
        executeCommandBody: ExecuteCommandEngineBody,
        command_name: String
    ) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .remoteEngineCommands(
                executeCommandBody,
                SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
                command_name
            ).enqueue(object : Callback<RemoteCommandResponse> {
                // Timeout is checked before IOException for the same subclass reason as in the AC
                // callback.
                override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<RemoteCommandResponse>,
                    response: Response<RemoteCommandResponse>
                ) {
                    // Again success means exactly 200; other 2xx codes take the final else.
                    if (response.code() == 200) {
                        val responseRemoteCommand = response.body()
                        GlobalBusUtil.optBus().post(responseRemoteCommand!!)
                    } else if (response.code() == 400) {
                        AppUtil.dismissDialog()
                        // The stored body is read once, as toast text, in the try below.
                        errorBody = response.errorBody()!!
                        try {
                            showToast(mActivity, errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    } else {
                        // Any status other than 200 or 400 is reported to subscribers as
                        // ErrorResponse("", 500).
                        val responseError = ErrorResponse("", 500)
                        GlobalBusUtil.optBus().post(responseError)
                    }

                }
            })
    }

    /*call API for Execute Remote command by user*/
    fun callPreCoolingRemoteCommand(
        mActivity: Activity,
        preCoolingBody: PreCoolingBody,
        command_name: String
    ) {
        // Sends the pre-cooling body through remotePreCoolingCommands with the stored vehicle id
        // and command_name.
        ApiClient.getApiInterfaceWithToken(mActivity)
            .remotePreCoolingCommands(
                preCoolingBody,
                SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
                command_name
            ).enqueue(object : Callback<RemoteCommandResponse> {
                // Timeout is tested before the broader IOException, then the dialog is dismissed
                // whatever the failure type.
                override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<RemoteCommandResponse>,
                    response: Response<RemoteCommandResponse>
                ) {
                    // isSuccessful accepts any status from 200 to 299, so a 204 is treated as
                    // success here, unlike the 200-only checks above.
                    if (response.isSuccessful) {
                        val responseRemoteCommand = response.body()
                        GlobalBusUtil.optBus().post(responseRemoteCommand!!)
                    } else if (response.code() == 400) {
                        AppUtil.dismissDialog()
                        errorBody = response.errorBody()!!
                        try {
                            showToast(mActivity, errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Analytics are recorded only on error statuses, keyed by command_name
                        // with the status as a string, for example ("someCommand", "400").
                        AnalyticsConstants.trackAPI(command_name, response.code().toString())
                    } else {

                        // For statuses outside 2xx and other than 400, the raw error text is read
                        // and wrapped in a RemoteErrorResponse. Its code is fixed at 500 whatever
                        // the real status, so a 503 is posted with 500.
                        errorBody = response.errorBody()!!
                        val strResponse = errorBody.string()
                        val responseError = RemoteErrorResponse(strResponse, 500)
                        GlobalBusUtil.optBus().post(responseError)
                        // The real status code, not the 500 posted above, is what goes to
                        // analytics.
                        AnalyticsConstants.trackAPI(command_name, response.code().toString())
                    }

                }
            })
    }

    /*call api for Execute Remote car command by user*/
    fun callExecuteRemoteCommand(
        mActivity: Activity,
        executeCommandBody: ExecuteCommandBody,
        command_name: String
    ) {
        // Sends the generic command body through remoteCommands. Its dialog handling uses
        // remotedismissDialog rather than dismissDialog.
        ApiClient.getApiInterfaceWithToken(mActivity)
            .remoteCommands(
                executeCommandBody,
                SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
                command_name
            ).enqueue(object : Callback<RemoteCommandResponse> {
                // Timeout is checked before IOException; any failure then closes the dialog
                // through remotedismissDialog.
                override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.remotedismissDialog()
                }

                override fun onResponse(
                    call: Call<RemoteCommandResponse>,
                    response: Response<RemoteCommandResponse>
                ) {
                    // Any 2xx status posts the non-null RemoteCommandResponse to the bus.
                    if (response.isSuccessful) {
                        val responseRemoteCommand = response.body()!!
                        GlobalBusUtil.optBus().post(responseRemoteCommand)
                    } else if (response.code() == 400) {
                        // Unlike the other command methods, this 400 branch dismisses no dialog
                        // and shows the error through AppUtil.showServiceError rather than a
                        // toast.
                        errorBody = response.errorBody()!!
                        try {

                            // The error body is consumed here. If reading it or showing the error
                            // throws, the catch falls back to HttpErrorUtil.
                            AppUtil.showServiceError(mActivity, errorBody.string())

                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(command_name, response.code().toString())
                    } else {
                        // Other error statuses post the raw text with a fixed code of 500 and
                        // record the real status in analytics.
                        errorBody = response.errorBody()!!
                        val strResponse = errorBody.string()
                        val responseError = RemoteErrorResponse(strResponse, 500)
                        GlobalBusUtil.optBus().post(responseError)
                        AnalyticsConstants.trackAPI(command_name, response.code().toString())

                    }
                }

            })
    }

    /**
     * Asks the server for the status of a command identified by correction_id and the stored
     * vehicle id. It posts a PollCommandStatusResponse to the bus on any 2xx status.
     */
    fun callPollRemoteCommand(
        mActivity: Activity,
        correction_id: String
    ) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .pollCommandStatus(
                SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,
                correction_id
            ).enqueue(object : Callback<PollCommandStatusResponse> {
                override fun onFailure(call: Call<PollCommandStatusResponse>, t: Throwable) {
                    // Here the dialog is dismissed before the failure toast, the reverse of the
                    // command methods' order.
                    AppUtil.remotedismissDialog()
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                }

                override fun onResponse(
                    call: Call<PollCommandStatusResponse>,
                    response: Response<PollCommandStatusResponse>
                ) {
                    if (response.isSuccessful) {
                        val responseRemoteCommand = response.body()!!
                        GlobalBusUtil.optBus().post(responseRemoteCommand)
                    } else if (response.code() == 400) {
                        // A 400 closes the dialog and shows the raw error text as a toast.
                        AppUtil.remotedismissDialog()

                        errorBody = response.errorBody()!!
                        try {
                            showToast(mActivity, errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // No command name is available in this method, so analytics are keyed by
                        // the full request URL instead.
                        AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    } else {
                        // Other statuses post the error text as RemoteErrorResponse with code 500,
                        // then log the real code against the URL.
                        errorBody = response.errorBody()!!
                        val strResponse = errorBody.string()
                        val responseError = RemoteErrorResponse(strResponse, 500)
                        GlobalBusUtil.optBus().post(responseError)
                        AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())

                    }
                }

            })
    }

    /*call api for device wakeup service*/
    fun callDeviceWakeUpAPI(mActivity: Activity) {
        // Requests a wake-up for the stored vehicle id. Both callbacks are empty, so neither
        // success nor failure produces a post, toast or dialog change.
        ApiClient.getApiInterfaceWithToken(mActivity)
            .deviceWakeUp(SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!)
            .enqueue(object : Callback<DeviceWakeUpResponse> {
                override fun onFailure(call: Call<DeviceWakeUpResponse>, t: Throwable) {
                    if (t is IOException) {
                    }
                }

                override fun onResponse(
                    call: Call<DeviceWakeUpResponse>,
                    response: Response<DeviceWakeUpResponse>
                ) {
                    if (response.isSuccessful) {
                    }


                }
            })
    }

    /**
     * Fetches the connected status for the stored vehicle id and posts a ConnectedStatusResponse
     * on exactly 200.
     */
    fun callGetConnectedStatus(mActivity: Activity) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getConnectedStatus(SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!)
            .enqueue(object : Callback<ConnectedStatusResponse> {
                // Timeout is checked before IOException, then the dialog is dismissed for any
                // failure.
                override fun onFailure(call: Call<ConnectedStatusResponse>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<ConnectedStatusResponse>,
                    response: Response<ConnectedStatusResponse>
                ) {
                    if (response.code() == 200) {
                        val responseConnectedStatus = response.body()
                        GlobalBusUtil.optBus().post(responseConnectedStatus!!)
                    } else if (response.code() == 400) {
                        AppUtil.dismissDialog()
                        // The body is stored but never read in this branch; subscribers get a
                        // RemoteErrorResponse with an empty message and code 400.
                        errorBody = response.errorBody()!!
                        try {
                            val responseError = RemoteErrorResponse("", 400)
                            // If posting to the bus throws, the catch hands the 400 to
                            // HttpErrorUtil.
                            GlobalBusUtil.optBus().post(responseError)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    } else {
                        // Every status other than 200 or 400 is reported as
                        // RemoteErrorResponse("", 500).
                        val responseError = RemoteErrorResponse("", 500)
                        GlobalBusUtil.optBus().post(responseError)
                    }

                }
            })
    }

    /*call api for Execute Remote command Log details by user*/
    fun callRemoteCommandLogDetailsAPI(mActivity: Activity, body: RemoteCommandLogBody) {
        // Sends the log request body with no vehicle id argument, so this is the one method that
        // does not read the stored vehicle id.
        ApiClient.getApiInterfaceWithToken(mActivity)
            .remoteCommandLogDeatils(body)
            .enqueue(object : Callback<RemoteCommandLogResponse> {
                override fun onFailure(call: Call<RemoteCommandLogResponse>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    // A transport failure closes the dialog with remotedismissDialog, whereas the
                    // 400 branch below uses dismissDialog.
                    AppUtil.remotedismissDialog()
                }

                override fun onResponse(
                    call: Call<RemoteCommandLogResponse>,
                    response: Response<RemoteCommandLogResponse>
                ) {
                    // Only exact 200 posts the RemoteCommandLogResponse; other 2xx statuses are
                    // reported as errors.
                    if (response.code() == 200) {
                        val responseRemoteCommandLog = response.body()
                        GlobalBusUtil.optBus().post(responseRemoteCommandLog!!)
                    } else if (response.code() == 400) {
                        AppUtil.dismissDialog()
                        errorBody = response.errorBody()!!
                        try {
                            // The raw error text is shown as a toast, falling back to
                            // HttpErrorUtil if reading or showing it throws.
                            showToast(mActivity, errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    } else {
                        // Remaining statuses post a RemoteErrorResponse with an empty message and
                        // code 500, without reading the error body.
                        val responseError = RemoteErrorResponse("", 500)
                        GlobalBusUtil.optBus().post(responseError)
                    }

                }
            })
    }

}
