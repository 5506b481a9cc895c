/*
 * Sends remote vehicle commands and status queries through Retrofit, and turns each asynchronous
 * result into view changes on the given Activity or an event posted on the global bus. Most
 * network methods build an authenticated API interface, read the stored vehicle id from shared
 * preferences under the spVid key, enqueue the call, and branch in the callback on network
 * failure, success, HTTP 400 and any other status. Success posts the parsed body for subscribers.
 * A 400 shows the raw error text as a toast, or hands the code to HttpErrorUtil if that text
 * cannot be read. Other codes post an error object built with 500. disableRemoteCommandBtnClick
 * and visibleRemoteCommandBtnClick grey out and restore the dashboard controls around several
 * calls. Many callbacks also reset the discharge and connection views and call callList on the
 * shared view model.
 */
package com.peldera.pvcvp.services

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.body.frequency.ChangeFrequencyBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.model.ChangeTelemetryCommandResponse
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.OnlyConnectedStatusResponse
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandLogStatusResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.RemoteCommandStatusResponse
import com.peldera.pvcvp.model.RemoteErrorResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale

/**
 * Instances hold only the view model handle and the last 400 error body. Each callback captures
 * the Activity it was given, and findViewById on a missing id throws, so that Activity's layout
 * must contain every id the callback touches when the reply arrives.
 */
class RemoteCommandsService {

    /**
     * Taken once from RemoteCommandViewModel.getInstance(). The failure and error paths below call
     * callList on this instance.
     */
    var mViewModel: RemoteCommandViewModel = RemoteCommandViewModel.getInstance()
    /**
     * Written by each 400 branch and read right after in the same callback. In the code shown, its
     * value never carries from one call to the next.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Sends a generic remote command named commandName for the stored vehicle. Controls are greyed
     * before enqueue and remain greyed on success, where the reply is posted to the bus. Failure,
     * 400 and other codes re-enable them.
     */
    fun callExecuteRemoteCommand(
        mActivity: Activity,
        executeCommandBody: ExecuteCommandBody,
        commandName: String
    ) {
        // Each call gets a fresh token-bearing interface from ApiClient for this activity; nothing
        // is cached in this class.
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        // The vehicle id comes from SPUtil under the key in R.string.spVid. The !! throws
        // NullPointerException before any request is made if no id is stored.
        val call =
            apiInterface.remoteCommands(
                executeCommandBody,
                SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!,
                commandName
            )

        // Greyed before enqueue so the controls stay disabled while the request is in flight. Each
        // callback path below decides whether they come back.
        disableRemoteCommandBtnClick(mActivity)
        call.enqueue(object : Callback<RemoteCommandResponse> {
            // Called when no HTTP response arrived. SocketTimeoutException is tested first because
            // it is itself an IOException. Any other Throwable gets no toast but still resets the
            // UI.
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                visibleRemoteCommandBtnClick(mActivity)
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // Closes the dialog through AppUtil.remotedismissDialog, then refreshes the view
                // model list and swaps the views back.
                AppUtil.remotedismissDialog()
                mViewModel.callList()
                // Shows lv_dischargeIn and hides ll_connection_establish and pg_connection. This
                // three-view reset recurs in other callbacks below.
                mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                    View.GONE
                mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                    View.GONE
            }

            // Only silences a lint warning and has no runtime effect.
            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                // isSuccessful covers any 2xx code. The !! below requires every such reply to
                // carry a body.
                if (response.isSuccessful) {

                    // Disabled again although already disabled before enqueue. Nothing in this
                    // class re-enables the controls on this path.
                    disableRemoteCommandBtnClick(mActivity)
                    val successResponse = response.body()!!
                    // The RemoteCommandResponse posted on the GlobalBusUtil bus is the only output
                    // of the success path.
                    GlobalBusUtil.optBus().post(successResponse)
                } else if (response.code() == 400) {
                    // For 400 the controls are restored and the dialog closed before the error
                    // text is read.
                    visibleRemoteCommandBtnClick(mActivity)
                    AppUtil.remotedismissDialog()

                    // errorBody()!! requires a body on the 400 reply. string() reads and consumes
                    // it, so it can be read once only.
                    errorBody = response.errorBody()!!
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    } catch (e: Exception) {
                        // Reached only if reading or showing the body throws. HttpErrorUtil then
                        // handles the code together with the request URL.
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()

                    }
                    // Records the command name with the status as text, for example "400". Success
                    // is not tracked here.
                    AnalyticsConstants.trackAPI(
                        commandName,
                        response.code().toString()
                    )

                } else {
                    // Any other non-2xx code, for example 401 or 503, ends up here. Unlike the 400
                    // path, it neither dismisses the dialog nor resets the views.
                    visibleRemoteCommandBtnClick(mActivity)
                    // Built with 500 whatever the real code was; the real code reaches only
                    // analytics.
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(
                        commandName,
                        response.code().toString()
                    )
                }
            }
        })
    }

    /**
     * Same three-way branching as callExecuteRemoteCommand, for an AC body on remoteAcCommands. No
     * control is disabled or re-enabled, and the view model and views are never reset. Failure and
     * 400 only toast and dismiss the dialog.
     */
    fun callExecuteRemoteAcStarCommand(
        mActivity: Activity,
        executeCommandAcBody: ExecuteCommandAcBody,
        commandName: String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        val call =
            apiInterface.remoteAcCommands(
                executeCommandAcBody,
                SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!,
                commandName
            )
        call.enqueue(object : Callback<RemoteCommandResponse> {
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // The only UI reset on failure; views and view model are left as they are.
                AppUtil.remotedismissDialog()
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                if (response.isSuccessful) {
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                } else if (response.code() == 400) {
                    // The dialog is closed first, so it goes away even if reading the body fails.
                    AppUtil.remotedismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(
                        commandName,
                        response.code().toString()
                    )
                } else {
                    // Other codes post an ErrorResponse built with 500 and do not call
                    // remotedismissDialog.
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(
                        commandName,
                        response.code().toString()
                    )
                }
            }
        })
    }

    /**
     * Like callExecuteRemoteCommand but on remoteEngineCommands. Controls are greyed before
     * enqueue and restored on failure, 400 and other codes. The failure path only toasts and
     * dismisses the dialog, without resetting views or calling callList.
     */
    fun callExecuteRemoteEngineStarCommand(
        mActivity: Activity,
        executeCommandBody: ExecuteCommandEngineBody,
        commandName: String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        val call =
            apiInterface.remoteEngineCommands(
                executeCommandBody,
                SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!,
                commandName
            )

        // Greyed before enqueue; the callback paths below restore the controls except on success.
        disableRemoteCommandBtnClick(mActivity)
        call.enqueue(object : Callback<RemoteCommandResponse> {
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                visibleRemoteCommandBtnClick(mActivity)
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.remotedismissDialog()
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                if (response.isSuccessful) {
                    // On success the reply is posted first, and the controls are disabled again
                    // only afterwards.
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                    disableRemoteCommandBtnClick(mActivity)
                } else if (response.code() == 400) {
                    // Controls come back before the error text is read, so they are restored even
                    // if the toast path throws into the catch.
                    visibleRemoteCommandBtnClick(mActivity)
                    AppUtil.remotedismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(
                        commandName,
                        response.code().toString()
                    )
                } else {
                    // Other codes restore the controls and post ErrorResponse with 500, but leave
                    // the dialog and views untouched.
                    visibleRemoteCommandBtnClick(mActivity)
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(
                        commandName,
                        response.code().toString()
                    )
                }
            }
        })
    }


    /**
     * Asks for the status of an earlier command identified by correctionId for the stored vehicle.
     * Nothing is disabled here. Every path except success resets the dashboard views and calls
     * callList.
     */
    fun callPollRemoteCommand(
        mActivity: Activity,
        correctionId: String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        val call =
            apiInterface.pollCommandStatus(
                SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!,
                correctionId
            )

        call.enqueue(object : Callback<PollCommandStatusResponse> {
            // On failure the dialog, view model list and views are reset before any toast is
            // shown.
            override fun onFailure(call: Call<PollCommandStatusResponse>, t: Throwable) {
                AppUtil.remotedismissDialog()
                mViewModel.callList()
                mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                    View.GONE
                mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                    View.GONE
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }

            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<PollCommandStatusResponse>,
                response: Response<PollCommandStatusResponse>
            ) {
                // Success posts the PollCommandStatusResponse and changes no view.
                if (response.isSuccessful) {
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                } else if (response.body() != null && response.body()!!.commandName.lowercase(Locale.getDefault())!="changetelemetryexportintervalcommand" && response.body()!!.commandName.lowercase(Locale.ROOT)!="remotevoicedataupdatecommand" ) {
                    // Reached for a non-2xx reply whose body() is non-null and whose commandName
                    // is neither changetelemetryexportintervalcommand nor
                    // remotevoicedataupdatecommand. The first comparison lowercases with the
                    // default locale, the second with Locale.ROOT. This path resets the dashboard
                    // without a toast or analytics.
                    AppUtil.remotedismissDialog()
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                } else if (response.code() == 400) {
                    // A 400 that skipped the branch above resets the dashboard, then shows the
                    // error text.
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    AppUtil.remotedismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    }


                    catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                    // Analytics here use the request URL rather than a command name, since this
                    // method receives none.
                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )

                } else {
                    // Built with 500 regardless of the real code. The dashboard is reset before it
                    // is posted, and analytics record the real code.
                    val errorResponse = ErrorResponse("", 500)
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )
                }
            }
        })
    }

    /**
     * Fetches command log details from the body alone, without the stored vehicle id. Success here
     * means exactly 200, so a 201 or 204 falls to the final else and posts RemoteErrorResponse. No
     * analytics are recorded on any path.
     */
    fun callRemoteCommandLogDetailsAPI(
        mActivity: Activity, body: RemoteCommandLogBody
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        val call =
            apiInterface.remoteCommandLogDeatils(
                body
            )

        call.enqueue(object : Callback<RemoteCommandLogResponse> {
            // Failure toasts, then resets the dialog, view model list and views the same way as
            // the command methods.
            override fun onFailure(call: Call<RemoteCommandLogResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.remotedismissDialog()
                mViewModel.callList()
                mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                    View.GONE
                mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                    View.GONE
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandLogResponse>,
                response: Response<RemoteCommandLogResponse>
            ) {
                if (response.code()==200) {
                    val successResponse = response.body()!!
                    // Posts RemoteCommandLogResponse. The !! requires the 200 reply to have a
                    // body.
                    GlobalBusUtil.optBus().post(successResponse)
                }
                else if (response.code() == 400) {
                    // This path calls AppUtil.dismissDialog, while the failure path calls
                    // remotedismissDialog; these are two separate AppUtil functions.
                    AppUtil.dismissDialog()
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    // Read after the views are reset, so the reset happens even if the body is
                    // missing or unreadable.
                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()

                        showToast(mActivity, errorResponse)

                    }

                    catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                }
                else {
                    // Every code other than 200 and 400, including other 2xx codes, resets the
                    // dashboard the same way.
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    // Posts RemoteErrorResponse, a different type from the ErrorResponse the
                    // command methods post.
                    val errorResponse = RemoteErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                }
            }
        })
    }


    /**
     * Same branching as callRemoteCommandLogDetailsAPI, on remoteCommandLogStatusDetails. It posts
     * RemoteCommandLogStatusResponse only on exactly 200.
     */
    fun callRemoteCommandLogAPIForStatus(
        mActivity: Activity, body: RemoteCommandLogBody
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        val call =
            apiInterface.remoteCommandLogStatusDetails(
                body
            )

        call.enqueue(object : Callback<RemoteCommandLogStatusResponse> {
            override fun onFailure(call: Call<RemoteCommandLogStatusResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // The failure path uses remotedismissDialog, as the details method does.
                AppUtil.remotedismissDialog()
                mViewModel.callList()
                mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                    View.GONE
                mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                    View.GONE
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandLogStatusResponse>,
                response: Response<RemoteCommandLogStatusResponse>
            ) {
                if (response.code()==200) {
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                }
                else if (response.code()==400) {
                    // Views and view model are reset first, and dismissDialog follows, before the
                    // error text is read.
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    AppUtil.dismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()

                        showToast(mActivity, errorResponse)

                    }

                    catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                }

                else {
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility =
                        View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =
                        View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility =
                        View.GONE
                    // Any code other than 200 or 400 resets the dashboard and posts
                    // RemoteErrorResponse built with 500.
                    val errorResponse = RemoteErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)

                }
            }
        })
    }



    /**
     * Reads the connection status for the stored vehicle. Controls are greyed before enqueue and
     * stay greyed on 200. Failure, 400 and other codes re-enable them, and the dialog is closed
     * with AppUtil.dismissDialog.
     */
    fun callGetConnectedStatus(
        mActivity: Activity
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        // The preference is read through App.mContext rather than the activity. The key string
        // itself still comes from the activity's resources.
        val call =
            apiInterface.getConnectedStatus(
                SPUtil.getString(App.mContext,mActivity.getString(R.string.spVid))!!,
            )
        // Same disable-before-enqueue pattern as the command methods.
        disableRemoteCommandBtnClick(mActivity)
        call.enqueue(object : Callback<ConnectedStatusResponse> {
            override fun onFailure(call: Call<ConnectedStatusResponse>, t: Throwable) {
                visibleRemoteCommandBtnClick(mActivity)
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<ConnectedStatusResponse>,
                response: Response<ConnectedStatusResponse>
            ) {
                // Only 200 counts as success. A 204 or other 2xx goes to the final else,
                // re-enables the controls and posts a 500 RemoteErrorResponse.
                if (response.code()==200) {
                    disableRemoteCommandBtnClick(mActivity)
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                }
                else if (response.code() == 400) {
                    // A 400 restores the controls and closes the dialog, but does not reset the
                    // discharge or connection views.
                    visibleRemoteCommandBtnClick(mActivity)
                    AppUtil.dismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                }
                else {
                    // Other codes restore the controls but do not close the dialog.
                    visibleRemoteCommandBtnClick(mActivity)
                    val remoteErrorResponse =
                        RemoteErrorResponse("", 500)

                    GlobalBusUtil.optBus().post(remoteErrorResponse)
                }
            }
        })
    }

    /**
     * Same status check on getCallConnectedStatus, posting OnlyConnectedStatusResponse. It never
     * disables or re-enables controls, so it leaves their current state as it is.
     */
    fun onlyCallGetConnectedStatus(
        mActivity: Activity
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        val call =
            apiInterface.getCallConnectedStatus(
                SPUtil.getString(App.mContext,mActivity.getString(R.string.spVid))!!,
            )
        call.enqueue(object : Callback<OnlyConnectedStatusResponse> {
            override fun onFailure(call: Call<OnlyConnectedStatusResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // The only UI change on failure besides the toast.
                AppUtil.dismissDialog()
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<OnlyConnectedStatusResponse>,
                response: Response<OnlyConnectedStatusResponse>
            ) {
                if (response.code() == 200) {
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                } else if (response.code() == 400) {
                    // The dialog is closed before the error text is shown; nothing else on screen
                    // changes.
                    AppUtil.dismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                } else {
                    // Any code other than 200 or 400 posts RemoteErrorResponse built with 500 and
                    // leaves the dialog alone.
                    val remoteErrorResponse =
                        RemoteErrorResponse("", 500)

                    GlobalBusUtil.optBus().post(remoteErrorResponse)
                }
            }
        })
    }


    /**
     * Greys out the dashboard remote controls: each listed view is disabled and set to alpha 0.5.
     * It acts only when the activity's class name contains DashboardActivity in any letter case,
     * so calls from other screens change nothing and never look up these ids.
     */
    fun disableRemoteCommandBtnClick(mActivity: Activity) {
        val pm = mActivity.packageManager
        try {
            // Looks up the activity's manifest entry to get its class name. NameNotFoundException
            // is caught and ignored, leaving the controls unchanged.
            val info = pm.getActivityInfo(mActivity.componentName, 0)
            "Activity name:" + info.name
            // contains with ignoreCase true matches any class name that includes
            // DashboardActivity, not only an exact name.
            if (info.name.contains("DashboardActivity",true)) {
                "Activity name2:" + info.name
                mActivity.findViewById<LinearLayout>(R.id.lights).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.fog_lights).isEnabled = false
                mActivity.findViewById<LinearLayout>(R.id.hazard_lights).isEnabled = false

                mActivity.findViewById<LinearLayout>(R.id.lights).alpha = 0.5f
                mActivity.findViewById<LinearLayout>(R.id.fog_lights).alpha = 0.5f
                mActivity.findViewById<LinearLayout>(R.id.hazard_lights).alpha = 0.5f

                // The fan icon is disabled here, but it is faded further down through imageAlpha
                // rather than alpha.
                mActivity.findViewById<ImageView>(R.id.ivFan).isEnabled = false

                // All four timer radio buttons are disabled and then faded together.
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).isEnabled = false
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).isEnabled = false
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).isEnabled = false
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).isEnabled = false

                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).alpha = 0.5f
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).alpha = 0.5f
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).alpha = 0.5f
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).alpha = 0.5f

                // imageAlpha runs from 0 to 255 and fades only the drawable, so 143 is about 56%
                // opacity, close to the 0.5 used for the other views.
                mActivity.findViewById<ImageView>(R.id.ivFan).imageAlpha = 143

                // The lock and unlock animation view is disabled and faded like the other
                // controls.
                mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled = false
                mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha = 0.5f

                // Engine start, horn and light rows follow the same disable-and-fade pair.
                mActivity.findViewById<LinearLayout>(R.id.llEngineStart).isEnabled=false
                mActivity.findViewById<LinearLayout>(R.id.llEngineStart).alpha=0.5f

                mActivity.findViewById<LinearLayout>(R.id.llHorn).isEnabled=false
                mActivity.findViewById<LinearLayout>(R.id.llHorn).alpha=0.5f

                mActivity.findViewById<LinearLayout>(R.id.llLight).isEnabled=false
                mActivity.findViewById<LinearLayout>(R.id.llLight).alpha=0.5f

            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
    }

    /**
     * Inverse of disableRemoteCommandBtnClick, with the same activity check and the same views,
     * enabled again at alpha 1. A view added to only one of the two methods would stay greyed for
     * good, or never grey out.
     */
    fun visibleRemoteCommandBtnClick(mActivity: Activity) {
        val pm = mActivity.packageManager
        try {
            val info = pm.getActivityInfo(mActivity.componentName, 0)
            "Activity name:" + info.name
            // Same case-insensitive name test as the disabling method, so restoring also changes
            // nothing outside the dashboard.
            if (info.name.contains("DashboardActivity",true)) {
                "Activity name1:" + info.name
                mActivity.findViewById<LinearLayout>(R.id.lights).isEnabled = true
                mActivity.findViewById<LinearLayout>(R.id.fog_lights).isEnabled = true
                mActivity.findViewById<LinearLayout>(R.id.hazard_lights).isEnabled = true

                mActivity.findViewById<LinearLayout>(R.id.lights).alpha = 1f
                mActivity.findViewById<LinearLayout>(R.id.fog_lights).alpha = 1f
                mActivity.findViewById<LinearLayout>(R.id.hazard_lights).alpha = 1f

                mActivity.findViewById<ImageView>(R.id.ivFan).isEnabled = true

                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).isEnabled = true
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).isEnabled = true
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).isEnabled = true
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).isEnabled = true


                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).alpha = 1f
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).alpha = 1f
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).alpha = 1f
                mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).alpha = 1f

                // 255 is full opacity, undoing the 143 set when disabling.
                mActivity.findViewById<ImageView>(R.id.ivFan).imageAlpha = 255

                mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled = true
                mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha = 1f

                mActivity.findViewById<LinearLayout>(R.id.llEngineStart).isEnabled=true
                mActivity.findViewById<LinearLayout>(R.id.llEngineStart).alpha=1f

                mActivity.findViewById<LinearLayout>(R.id.llHorn).isEnabled=true
                mActivity.findViewById<LinearLayout>(R.id.llHorn).alpha=1f

                mActivity.findViewById<LinearLayout>(R.id.llLight).isEnabled=true
                mActivity.findViewById<LinearLayout>(R.id.llLight).alpha=1f

            }
        } catch (e: PackageManager.NameNotFoundException) {
        }


    }


    /**
     * Fetches the last remote command status for the stored vehicle. A 200 posts the body, 400
     * shows the error, and any other code posts RemoteErrorResponse.
     */
    fun callGetVehicleCommand(
        mActivity: Activity
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call =
            apiInterface.getLastRemoteCommandStatus(
                SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!
            )
        call.enqueue(object : Callback<RemoteCommandStatusResponse> {
            override fun onFailure(call: Call<RemoteCommandStatusResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandStatusResponse>,
                response: Response<RemoteCommandStatusResponse>
            ) {
                if (response.code() == 200) {
                    val successResponse = response.body()!!
                    GlobalBusUtil.optBus().post(successResponse)
                }
                else if (response.code()==204) {
                    // A 204 has its own branch and only closes the dialog, posting nothing.
                    // Without it, a 204 would fall to the final else and post an error.
                    AppUtil.dismissDialog()
                }

                else if (response.code() == 400) {
                    AppUtil.dismissDialog()

                    errorBody = response.errorBody()!!

                    try {
                        val errorResponse = errorBody.string()
                        showToast(mActivity, errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                    }
                } else {
                    // Codes other than 200, 204 and 400 post RemoteErrorResponse built with 500
                    // and leave the dialog open.
                    val remoteErrorResponse =
                        RemoteErrorResponse("", 500)

                    GlobalBusUtil.optBus().post(remoteErrorResponse)
                }
            }
        })
    }

    //CHANGE FREQUENCY
    fun callChangeFrequencyExecuteRemoteCommand(
        mActivity: Activity,
        executeCommandBody: ChangeFrequencyBody,
        commandName: String
    ) {
        // Changes the telemetry frequency. 2xx responses post the result, error statuses dismiss
        // the dialog and go to the shared HTTP error handler, and the failure path shows a toast
        // and dismisses the dialog.
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        // Sends to remoteCommandChangeFrequency with the stored vehicle id and commandName, the
        // same way as the other command methods.
        val call =
            apiInterface.remoteCommandChangeFrequency(
                executeCommandBody,
                SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!,
                commandName
            )
        // No control is disabled or re-enabled in this method, and no analytics are recorded.
        call.enqueue(object : Callback<RemoteCommandResponse> {
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                if (response.isSuccessful) {
                    val successResponse = response.body()!!

                    // Posts a new ChangeTelemetryCommandResponse built from the reply's
                    // correlationId, message and status, instead of the RemoteCommandResponse
                    // itself.
                    GlobalBusUtil.optBus().post(ChangeTelemetryCommandResponse(successResponse.correlationId,successResponse.message,successResponse.status))
                } else {
                    // 400 gets no branch of its own here. Every non-2xx code goes straight to
                    // HttpErrorUtil, with no toast of the body and no bus event.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity,response.raw().request.url.toString()).handelErrorCode()
                }
            }
        })
    }
}
