/*
 * Sends asynchronous Retrofit requests for a connection-status check, for running commands (plain,
 * AC and engine bodies), for polling a command's status and for command log details. Each method
 * returns one of the shared MutableLiveData fields at once, before any response arrives. When a
 * success branch runs, it stores the body in that field and also posts it to GlobalBusUtil's bus.
 * Before a request starts on a dashboard activity, the control views are disabled and dimmed with
 * disableRemoteCommandBtnClick, and the failure and error paths turn them back on with
 * visibleRemoteCommandBtnClick. All state here belongs to the singleton, so every caller shares
 * the LiveData fields and errorBody.
 */
package com.peldera.pvcvp.observer

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.lifecycle.MutableLiveData

import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.RemoteErrorResponse
import com.peldera.pvcvp.model.ThirtySecondConnectedStatusResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException
import java.net.SocketTimeoutException

object RemoteCommandRepository {
    /**
     * Only callPollRemoteCommand writes this, on a successful response. Because this is a
     * singleton, each observer sees the latest poll result from any caller.
     */
    val pollCommandStatusResponse: MutableLiveData<PollCommandStatusResponse> = MutableLiveData()
    /**
     * This field is nullable and is a var. callGetConnectedStatusForThirtySecond sets it to the
     * body of a 200 response and also returns it.
     */
    var thirtySecondConnectedStatusResponse: MutableLiveData<ThirtySecondConnectedStatusResponse?> = MutableLiveData()
    /**
     * callExecuteRemoteCommand, callExecuteRemoteAcStarCommand and
     * callExecuteRemoteEngineStarCommand all write here. If their requests overlap, observers see
     * whichever successful response arrived last.
     */
    val remoteCommandResponse: MutableLiveData<RemoteCommandResponse> = MutableLiveData()
    /**
     * Only callRemoteCommandLogDetailsAPI fills this, and only on an exact 200.
     */
    var remoteCommandLogResponse: MutableLiveData<RemoteCommandLogResponse> = MutableLiveData()
    /**
     * This is fetched once, when the object is first used. Several failure and error branches call
     * its callList().
     */
    var mViewModel: RemoteCommandViewModel = RemoteCommandViewModel.getInstance()
    /**
     * Each 400 branch overwrites this and reads it straight away with string(). Under OkHttp,
     * string() consumes the body, so it can be read only once.
     */
    lateinit var errorBody: ResponseBody




    /**
     * Asks for the connected status of the id stored under spVid and returns
     * thirtySecondConnectedStatusResponse right away. Callers get the result by observing that
     * LiveData or by listening on the bus. The !! makes a missing stored id throw before any
     * request is built.
     */
    fun callGetConnectedStatusForThirtySecond(mActivity: Activity): MutableLiveData<ThirtySecondConnectedStatusResponse?> {

        val call: Call<ThirtySecondConnectedStatusResponse> =
            ApiClient.getApiInterfaceWithToken(mActivity).getCallConnectedStatusForThirtySecond(
                SPUtil.getString(
                    App.mContext,
                    mActivity.getString(R.string.spVid)
                )!!
            )
        // The activity's string form holds its class name by default, and it is matched ignoring
        // case. So the control views are looked up only when the caller is an activity whose name
        // contains DashboardActivity.
        if (mActivity.toString().contains("DashboardActivity", true)) {
            disableRemoteCommandBtnClick(mActivity)
        }
        // On Android, Retrofit delivers enqueue callbacks on the main thread. That is what allows
        // the callbacks below to set LiveData.value and change views directly.
        call.enqueue(object :
            Callback<ThirtySecondConnectedStatusResponse> {
            override fun onFailure(
                call: Call<ThirtySecondConnectedStatusResponse>,
                t: Throwable
            ) {
                if (mActivity.toString().contains("DashboardActivity", true)) {
                    visibleRemoteCommandBtnClick(mActivity)
                }
                // SocketTimeoutException is a subclass of IOException, so it has to be tested
                // first; swapping the branches would show the internet-issue text for timeouts.
                // Any other throwable shows no toast, but the controls are still re-enabled and
                // the dialog dismissed.
                if (t is SocketTimeoutException) {
                    showToast(
                        mActivity,
                        mActivity.getString(R.string.time_out)
                    )
                } else if (t is IOException) {
                    showToast(
                        mActivity,
                        mActivity.getString(R.string.internet_issue)
                    )
                }

                // The dialog is dismissed on every network failure, whatever the throwable was.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ThirtySecondConnectedStatusResponse>,
                response: Response<ThirtySecondConnectedStatusResponse>
            ) {
                // Only an exact 200 counts as success here. A 204, for example, falls into the
                // final else and is reported as a RemoteErrorResponse with code 500.
                if (response.code() == 200) {
                    val connectedStatusResponse = response.body()!!
                    thirtySecondConnectedStatusResponse.value = connectedStatusResponse
                    // The same body goes to both the LiveData and the bus, so a bus subscriber
                    // gets it without observing the returned LiveData.
                    GlobalBusUtil.optBus().post(connectedStatusResponse)
                } else if (response.code() == 400) {
                    // The dialog is dismissed on this path and on network failure, but not on the
                    // 200 path or the final else.
                    AppUtil.dismissDialog()
                    errorBody = response.errorBody()!!
                    // The raw error text becomes the toast. If reading it throws, HttpErrorUtil is
                    // given the status code and request URL instead.
                    try {
                        //call for error message
                        val errorString =
                            errorBody.string()
                        showToast(mActivity, errorString)
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                } else {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    // Any other status, such as 401 or 503, is posted with a fixed code of 500,
                    // not the real status.
                    val errorResponse = RemoteErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                }
            }
        })

        return thirtySecondConnectedStatusResponse
    }

    /**
     * Sends executeCommandBody and command_name for the stored spVid, then returns
     * remoteCommandResponse right away. The controls are disabled before the call. They stay
     * disabled on success, and the failure, 400 and other-error paths turn them back on.
     */
    fun callExecuteRemoteCommand(mActivity: Activity, executeCommandBody: ExecuteCommandBody, command_name:String): MutableLiveData<RemoteCommandResponse>{
        val call: Call<RemoteCommandResponse> = ApiClient.getApiInterfaceWithToken(mActivity).remoteCommands(executeCommandBody, SPUtil.getString(
            mActivity,
            mActivity.getString(R.string.spVid)
        )!!,
            command_name
        )

        if (mActivity.toString().contains("DashboardActivity", true)) {
            disableRemoteCommandBtnClick(mActivity)
        }
        call.enqueue(object: Callback<RemoteCommandResponse> {
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                if (mActivity.toString().contains("DashboardActivity", true)) {
                    visibleRemoteCommandBtnClick(mActivity)
                }

                if (t is SocketTimeoutException) {
                    showToast(mActivity,mActivity.getString(R.string.time_out) )
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // Besides the toast, this path calls callList and resets three layouts:
                // lv_dischargeIn is shown, while ll_connection_establish and pg_connection are
                // hidden. These lookups have no dashboard check, unlike the button toggling above.
                AppUtil.remotedismissDialog()
                mViewModel.callList()
                mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                // isSuccessful accepts any code from 200 to 299. The status and log methods, by
                // contrast, test for exactly 200.
                if (response.isSuccessful) {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        // Disabling again keeps the controls off after the command is accepted.
                        // Nothing in this method turns them back on for a success.
                        disableRemoteCommandBtnClick(mActivity)
                    }
                    val commandResponse = response.body()!!
                    remoteCommandResponse.value = commandResponse
                    GlobalBusUtil.optBus().post(commandResponse)
                } else if (response.code() == 400) {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    AppUtil.remotedismissDialog()
                    // As in the failure path, a 400 dismisses the dialog and resets the three
                    // layouts before the error text is shown.
                    errorBody = response.errorBody()!!
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
                    try {
                        //call for error message
                        val errorString = errorBody.string()
                        showToast(mActivity, errorString)
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(), mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                    // Analytics is called only on the 400 and other-error branches, with
                    // command_name and the status as text, for example "400". Successes and
                    // network failures are not tracked.
                    AnalyticsConstants.trackAPI(command_name, response.code().toString())
                } else {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    // This posts ErrorResponse, while the status and log methods post
                    // RemoteErrorResponse. A bus subscriber must register for the type matching
                    // the request it cares about.
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(command_name, response.code().toString())
                }
            }

        })

        return remoteCommandResponse
    }

    /**
     * Fetches command log details for the given body. The request uses no id from SPUtil and never
     * disables or enables the dashboard controls.
     */
    fun callRemoteCommandLogDetailsAPI(mActivity: Activity, body: RemoteCommandLogBody): MutableLiveData<RemoteCommandLogResponse>{
        val call: Call<RemoteCommandLogResponse> = ApiClient.getApiInterfaceWithToken(mActivity).remoteCommandLogDeatils(body)

        call.enqueue(object: Callback<RemoteCommandLogResponse> {
            // Every outcome except a 200 calls callList and resets the same three layouts. The
            // failure path does this after its toast, the 400 path before reading the error body.
            override fun onFailure(call: Call<RemoteCommandLogResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    showToast(mActivity,mActivity.getString(R.string.time_out) )
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // Network failure uses remotedismissDialog, while the 400 branch below uses
                // dismissDialog. The final else dismisses neither.
                AppUtil.remotedismissDialog()
                mViewModel.callList()
                mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
            }

            override fun onResponse(call: Call<RemoteCommandLogResponse>, response: Response<RemoteCommandLogResponse>) {
                if (response.code() == 200) {
                    val logResponse = response.body()!!
                    remoteCommandLogResponse.value = logResponse
                    GlobalBusUtil.optBus().post(logResponse)
                }  else if (response.code() == 400) {
                    // This branch has no dashboard check and does not touch the control buttons;
                    // it only resets the layouts.
                    AppUtil.dismissDialog()
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE

                    errorBody = response.errorBody()!!
                    try {
                        //call for error message
                        val errorString =
                            errorBody.string()
                        showToast(mActivity, errorString)
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                } else {
                    mViewModel.callList()
                    mActivity.findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
                    // As in the status method, any status other than 200 or 400 is posted as a
                    // RemoteErrorResponse with a fixed 500.
                    val errorResponse = RemoteErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                }

            }


        })


        return remoteCommandLogResponse
    }

    /**
     * Follows the same request and callback flow as callExecuteRemoteCommand, but with an
     * ExecuteCommandAcBody sent through remoteAcCommands. Neither its failure path nor its 400
     * path calls callList or resets the three layouts.
     */
    fun callExecuteRemoteAcStarCommand(mActivity: Activity, executeCommandAcBody: ExecuteCommandAcBody, command_name:String): MutableLiveData<RemoteCommandResponse>{
        val call: Call<RemoteCommandResponse> = ApiClient.getApiInterfaceWithToken(mActivity).remoteAcCommands(executeCommandAcBody, SPUtil.getString(
            mActivity,
            mActivity.getString(R.string.spVid)
        )!!,
        command_name)

        if (mActivity.toString().contains("DashboardActivity", true)) {
            disableRemoteCommandBtnClick(mActivity)
        }

        call.enqueue(object: Callback<RemoteCommandResponse> {
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                if (mActivity.toString().contains("DashboardActivity", true)) {
                    visibleRemoteCommandBtnClick(mActivity)
                }

                if (t is SocketTimeoutException) {
                    showToast(mActivity,mActivity.getString(R.string.time_out) )
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // Unlike callExecuteRemoteCommand, a network failure here only re-enables the
                // controls, shows the toast and dismisses the dialog.
                AppUtil.remotedismissDialog()

            }

            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                // The body is stored and posted before the controls are disabled again. They were
                // already disabled before the call, so the end state matches
                // callExecuteRemoteCommand.
                if (response.isSuccessful) {
                    val commandResponse = response.body()!!
                    remoteCommandResponse.value = commandResponse
                    GlobalBusUtil.optBus().post(commandResponse)

                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        disableRemoteCommandBtnClick(mActivity)
                    }
                } else if (response.code() == 400) {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    AppUtil.remotedismissDialog()
                    errorBody = response.errorBody()!!
                    try {
                        //call for error message
                        val errorString =
                            errorBody.string()
                        showToast(mActivity, errorString)
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                    // Tracked as in callExecuteRemoteCommand, using command_name and the status
                    // code.
                    AnalyticsConstants.trackAPI(command_name, response.code().toString())
                } else {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(command_name, response.code().toString())
                }
            }

        })

        return remoteCommandResponse
    }

    /**
     * Same flow as the AC variant, but it sends an ExecuteCommandEngineBody through
     * remoteEngineCommands. It shares remoteCommandResponse with the other two execute methods.
     */
    fun callExecuteRemoteEngineStarCommand(mActivity: Activity, executeCommandBody: ExecuteCommandEngineBody, command_name:String): MutableLiveData<RemoteCommandResponse>{
        val call: Call<RemoteCommandResponse> = ApiClient.getApiInterfaceWithToken(mActivity).remoteEngineCommands(executeCommandBody, SPUtil.getString(
            mActivity,
            mActivity.getString(R.string.spVid)
        )!!,
            command_name)

        if (mActivity.toString().contains("DashboardActivity", true)) {
            disableRemoteCommandBtnClick(mActivity)
        }
        call.enqueue(object: Callback<RemoteCommandResponse> {
            override fun onFailure(call: Call<RemoteCommandResponse>, t: Throwable) {
                if (mActivity.toString().contains("DashboardActivity", true)) {
                    visibleRemoteCommandBtnClick(mActivity)
                }

                if (t is SocketTimeoutException) {
                    showToast(mActivity,mActivity.getString(R.string.time_out) )
                } else if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // As with the AC variant, there is no callList and no layout reset on network
                // failure.
                AppUtil.remotedismissDialog()
            }

            override fun onResponse(
                call: Call<RemoteCommandResponse>,
                response: Response<RemoteCommandResponse>
            ) {
                if (response.isSuccessful) {
                    val commandResponse = response.body()!!
                    remoteCommandResponse.value = commandResponse
                    GlobalBusUtil.optBus().post(commandResponse)

                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        disableRemoteCommandBtnClick(mActivity)
                    }
                } else if (response.code() == 400) {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    AppUtil.remotedismissDialog()
                    // The error body is read once into a toast, falling back to HttpErrorUtil if
                    // reading throws.
                    errorBody = response.errorBody()!!
                    try {
                        //call for error message
                        val errorString =
                            errorBody.string()
                        showToast(mActivity, errorString)
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(command_name, response.code().toString())
                } else {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(command_name, response.code().toString())
                }
            }

        })

        return remoteCommandResponse
    }


    /**
     * Polls a command's status by the caller's vid and correlationId, which are not read from
     * SPUtil. The API client and the toasts use App.mContext, while button toggling and
     * HttpErrorUtil use mActivity.
     */
    fun callPollRemoteCommand( mActivity: Activity, vid: String, correlationId: String) : MutableLiveData<PollCommandStatusResponse>{
        val call: Call<PollCommandStatusResponse> = ApiClient.getApiInterfaceWithToken(App.mContext).pollCommandStatus(vid, correlationId)

        // Controls are disabled again at the start of each poll, even if an earlier execute call
        // already disabled them.
        if (mActivity.toString().contains("DashboardActivity", true)) {
            disableRemoteCommandBtnClick(mActivity)
        }

        call.enqueue(object: Callback<PollCommandStatusResponse> {
            override fun onFailure(call: Call<PollCommandStatusResponse>, t: Throwable) {
                // On every failure or error path of the poll, callList runs before the controls
                // are re-enabled.
                mViewModel.callList()

                if (mActivity.toString().contains("DashboardActivity", true)) {
                    visibleRemoteCommandBtnClick(mActivity)
                }

                if (t is SocketTimeoutException) {
                    showToast(App.mContext,App.mContext.getString(R.string.time_out) )
                } else if (t is IOException) {
                    showToast(App.mContext, App.mContext.getString(R.string.internet_issue))
                }

            }

            override fun onResponse(
                call: Call<PollCommandStatusResponse>,
                response: Response<PollCommandStatusResponse>
            ) {
                // A successful poll does not re-enable the controls. They stay disabled until some
                // error path calls visibleRemoteCommandBtnClick.
                if (response.isSuccessful) {
                    val pollResponse = response.body()!!
                    pollCommandStatusResponse.value = pollResponse
                    GlobalBusUtil.optBus().post(pollResponse)
                } else if (response.code() == 400) {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }

                    mViewModel.callList()
                    errorBody = response.errorBody()!!
                    try {
                        //call for error message
                        val errorString =
                            errorBody.string()
                        // The toast uses the application context rather than the activity,
                        // matching the network-failure toasts above.
                        showToast(App.mContext, errorString)
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                    // For analytics, the name used here is the full request URL, not a command
                    // name.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                } else {
                    if (mActivity.toString().contains("DashboardActivity", true)) {
                        visibleRemoteCommandBtnClick(mActivity)
                    }
                    mViewModel.callList()

                    // Unlike the status and log methods, this error is posted as ErrorResponse,
                    // the same type the execute methods use.
                    val errorResponse = ErrorResponse("", 500)
                    GlobalBusUtil.optBus().post(errorResponse)
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }

        })

        return pollCommandStatusResponse
    }

    /**
     * Disables and dims exactly the controls that visibleRemoteCommandBtnClick restores, so any
     * view added to one must be added to the other. If an id is missing from the activity's
     * layout, the lookup returns null and the assignment throws. Callers therefore guard every
     * call with the DashboardActivity check.
     */
    private fun disableRemoteCommandBtnClick(mActivity: Activity) {
        mActivity.findViewById<LinearLayout>(R.id.lights).isEnabled =
            false
        mActivity.findViewById<LinearLayout>(R.id.fog_lights).isEnabled =
            false
        mActivity.findViewById<LinearLayout>(R.id.hazard_lights).isEnabled =
            false
        mActivity.findViewById<LinearLayout>(R.id.lights).alpha =
            0.5f
        mActivity.findViewById<LinearLayout>(R.id.fog_lights).alpha =
            0.5f
        mActivity.findViewById<LinearLayout>(R.id.hazard_lights).alpha =
            0.5f
        mActivity.findViewById<ImageView>(R.id.ivFan).isEnabled = false
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).isEnabled =
            false
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).isEnabled =
            false
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).isEnabled =
            false
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).isEnabled =
            false
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).alpha =
            0.5f
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).alpha =
            0.5f
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).alpha =
            0.5f
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).alpha =
            0.5f
        // ImageView.imageAlpha uses a 0–255 scale, unlike the 0–1 alpha used for the other views.
        // Setting it to 143 dims the fan image on top of disabling the view.
        mActivity.findViewById<ImageView>(R.id.ivFan).imageAlpha = 143
        mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled =
            false
        mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha =
            0.5f
        mActivity.findViewById<LinearLayout>(R.id.llEngineStart).isEnabled =
            false
        mActivity.findViewById<LinearLayout>(R.id.llEngineStart).alpha =
            0.5f
        mActivity.findViewById<LinearLayout>(R.id.llHorn).isEnabled = false
        mActivity.findViewById<LinearLayout>(R.id.llHorn).alpha = 0.5f
        mActivity.findViewById<LinearLayout>(R.id.llLight).isEnabled = false
        mActivity.findViewById<LinearLayout>(R.id.llLight).alpha = 0.5f
    }

    /**
     * The public inverse of disableRemoteCommandBtnClick: it sets isEnabled to true and alpha to 1
     * on the same views. It is public so code outside this object can turn the controls back on,
     * for example after a successful poll, which leaves them disabled.
     */
    fun visibleRemoteCommandBtnClick(mActivity: Activity) {
        mActivity.findViewById<LinearLayout>(R.id.lights).isEnabled =
            true
        mActivity.findViewById<LinearLayout>(R.id.fog_lights).isEnabled =
            true
        mActivity.findViewById<LinearLayout>(R.id.hazard_lights).isEnabled =
            true
        mActivity.findViewById<LinearLayout>(R.id.lights).alpha =
            1f
        mActivity.findViewById<LinearLayout>(R.id.fog_lights).alpha =
            1f
        mActivity.findViewById<LinearLayout>(R.id.hazard_lights).alpha =
            1f
        mActivity.findViewById<ImageView>(R.id.ivFan).isEnabled = true
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).isEnabled =
            true
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).isEnabled =
            true
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).isEnabled =
            true
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).isEnabled =
            true
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_5_min).alpha =
            1f
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_10_min).alpha =
            1f
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_15_min).alpha =
            1f
        mActivity.findViewById<RadioButton>(R.id.rb_set_time_for_30_min).alpha =
            1f
        // 255 is full opacity on the imageAlpha scale, undoing the 143 set when disabling.
        mActivity.findViewById<ImageView>(R.id.ivFan).imageAlpha = 255
        mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled =
            true
        mActivity.findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha =
            1f
        mActivity.findViewById<LinearLayout>(R.id.llEngineStart).isEnabled =
            true
        mActivity.findViewById<LinearLayout>(R.id.llEngineStart).alpha =
            1f
        mActivity.findViewById<LinearLayout>(R.id.llHorn).isEnabled = true
        mActivity.findViewById<LinearLayout>(R.id.llHorn).alpha = 1f
        mActivity.findViewById<LinearLayout>(R.id.llLight).isEnabled = true
        mActivity.findViewById<LinearLayout>(R.id.llLight).alpha = 1f
    }

}
