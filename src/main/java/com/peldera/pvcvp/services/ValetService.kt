/*
 * Creates, updates and fetches valet-mode records through the token-carrying API client, and
 * delivers results by posting objects to the global event bus instead of returning them. Each
 * method enqueues an asynchronous Retrofit call. On success it posts the body, or with isDashboard
 * a converted NewUpdateValetModeResponse. A 404 posts an ErrorResponse, and other HTTP codes
 * dismiss a dialog and pass to HttpErrorUtil. Transport failures show a timeout or connectivity
 * toast before dismissing the dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.valetmode.Center
import com.peldera.pvcvp.model.valetmode.GetValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewUpdateValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValetService {
    // Get Valet Mode
    fun callGetValetModeAPI(mActivity : Activity){
        val apiInterface: ApiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // The vehicle id is read from shared preferences under the spVid key. The !! throws before
        // any request is sent if that lookup returns null.
        val call: Call<ArrayList<NewValetModeResponse>> = apiInterface.getValetMode(SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!)
        call.enqueue(object : Callback<ArrayList<NewValetModeResponse>> {
            override fun onResponse(call: Call<ArrayList<NewValetModeResponse>>, response: Response<ArrayList<NewValetModeResponse>>) {
                if (response.isSuccessful) {
                    // The list is wrapped in GetValetModeResponse so a list gets its own distinct
                    // type when posted on the bus.
                    GlobalBusUtil.optBus().post(GetValetModeResponse(response.body()!!))
                } else if (response.code() == 404) {
                    // Unlike the other error codes, this 404 branch dismisses no dialog and calls
                    // no HttpErrorUtil; it only posts the error object.
                    GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                } else {
                    AppUtil.dismissDialog()
                    // The status code, the activity and the requested URL go to HttpErrorUtil,
                    // which decides how to react to codes other than 404.
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ArrayList<NewValetModeResponse>>, t: Throwable) {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // or the timeout message would never appear.
                if(t is SocketTimeoutException){
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if(t is IOException){
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // This runs for every failure, including throwables that are not IOExceptions and
                // so show no toast.
                AppUtil.dismissDialog()
            }
        })
    }

    // Update Valet Mode
    fun callUpdateValetMode(mActivity : Activity, id : Int, body: NewValetBody, isDashboard : Boolean = false){
        val apiInterface: ApiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // Both the stored vehicle id and the record id are passed, and the same !! rule on the
        // preference value applies here.
        val call: Call<NewValetModeResponse> = apiInterface.updateValetMode(SPUtil.getString(mActivity,mActivity.getString(R.string.spVid))!!, id, body)
        call.enqueue(object : Callback<NewValetModeResponse> {
            override fun onResponse(call: Call<NewValetModeResponse>, response: Response<NewValetModeResponse>) {
                if (response.isSuccessful) {
                    // This local shadows the body parameter, so from here on body means the
                    // server's reply, not the request.
                    val body = response.body()!!
                    // The flag only chooses which type is posted; both branches carry the same
                    // data from the reply.
                    if(isDashboard){
                        // Only latitude and longitude are copied into a new Center. The !! throws
                        // inside the callback if the reply has no center.
                        val center = Center().apply {
                            latitude = body.center!!.latitude
                            longitude = body.center!!.longitude
                        }

                        // The reply is copied field by field into the dashboard type, with the
                        // rebuilt Center in place of the reply's own center.
                        val updateValetModeResponse = NewUpdateValetModeResponse(
                            id = body.id, vehicleId = body.vehicleId, center = center, radius = body.radius,
                            label = body.label, centerAddress = body.centerAddress, isActive = body.isActive,
                            geofenceType = body.geofenceType, feature = body.feature,
                            updatedDateTime = body.updatedDateTime, vehicleEntered = body.vehicleEntered
                        )
                        GlobalBusUtil.optBus().post(updateValetModeResponse)
                    } else {
                        GlobalBusUtil.optBus().post(body)
                    }
                } else if (response.code() == 404) {
                    GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                } else {
                    // The HTTP-error path here calls dismissValetDialog, while onFailure below
                    // calls dismissDialog.
                    AppUtil.dismissValetDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<NewValetModeResponse>, t: Throwable) {
                if(t is SocketTimeoutException){
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                }else if(t is IOException){
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Failure handling matches the fetch call: a toast chosen by exception type, then
                // the dialog is dismissed.
                AppUtil.dismissDialog()
            }
        })
    }

    // Create Valet Mode
    fun callValetModeAPI(mActivity : Activity, body: NewValetBody, isDashboard: Boolean = false){
        val apiInterface: ApiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // Creation sends only the request body; unlike fetch and update, it reads no vehicle id
        // from preferences.
        val call: Call<NewValetModeResponse> = apiInterface.createValetMode(body)
        call.enqueue(object : Callback<NewValetModeResponse> {
            override fun onResponse(call: Call<NewValetModeResponse>, response: Response<NewValetModeResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    // The same dashboard conversion as in the update call applies, so a created
                    // record reaches subscribers in the same shape as an updated one.
                    if(isDashboard){
                        val center = Center().apply {
                            latitude = body.center!!.latitude
                            longitude = body.center!!.longitude
                        }

                        val updateValetModeResponse = NewUpdateValetModeResponse(
                            id = body.id, vehicleId = body.vehicleId, center = center, radius = body.radius,
                            label = body.label, centerAddress = body.centerAddress, isActive = body.isActive,
                            geofenceType = body.geofenceType, feature = body.feature,
                            updatedDateTime = body.updatedDateTime, vehicleEntered = body.vehicleEntered
                        )
                        GlobalBusUtil.optBus().post(updateValetModeResponse)
                    } else {
                        GlobalBusUtil.optBus().post(body)
                    }
                } else if (response.code() == 404) {
                    GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                } else {
                    // Non-404 errors close the general dialog before HttpErrorUtil handles the
                    // code.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<NewValetModeResponse>, t: Throwable) {
                if(t is SocketTimeoutException){
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                }else if(t is IOException){
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // The dialog is dismissed after any toast, whatever the failure type.
                AppUtil.dismissDialog()
            }
        })
    }
}
