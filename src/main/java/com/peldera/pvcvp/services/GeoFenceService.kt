/*
 * Wraps the geofence REST calls made through a token-carrying Retrofit client, with each method
 * enqueuing an asynchronous request and returning nothing. Results reach callers only as events
 * posted on GlobalBusUtil's bus, so screens must subscribe for the posted type. Network failures
 * show a toast and close a progress dialog. A 400 response shows the server's error text, and
 * other error codes go to HttpErrorUtil. Update, activate and deactivate also read the value
 * stored under the spVid key through SPUtil, and the !! there throws if that value is missing.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.geofence.CreateAdvanceGeoFenceBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.geofence.ActiveGeoFenceResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.GetGeoFenceResponse
import com.peldera.pvcvp.model.geofence.ShowGeoFenceResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

class GeoFenceService {

    /**
     * Shared by every callback of this instance and overwritten on each 400 response; being
     * lateinit, reading it before any 400 has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Sends the new geofence body and, on success, posts the returned CreateGeoFenceResponse on
     * the bus; the success branch leaves the progress dialog open, unlike the failure branches.
     */
    fun callCreateGeoFenceAPI(mActivity: Activity, createGeoFenceBody: CreateAdvanceGeoFenceBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .createGeoFence(createGeoFenceBody)
                .enqueue(object : retrofit2.Callback<CreateGeoFenceResponse> {
                    // Runs when no HTTP response was obtained at all, so HttpErrorUtil is not
                    // involved here.
                    override fun onFailure(call: retrofit2.Call<CreateGeoFenceResponse>, t: Throwable) {

                        // SocketTimeoutException is a subclass of IOException, so it must be
                        // tested first or timeouts would show the generic connection message; any
                        // other Throwable shows no toast.
                        if (t is SocketTimeoutException) {
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        } else if (t is IOException) {
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        }
                        // Reached for every failure type, so the dialog is closed even when no
                        // toast was shown.
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: retrofit2.Call<CreateGeoFenceResponse>, response: Response<CreateGeoFenceResponse>) {
                        if (response.isSuccessful) {
                            // The !! throws a NullPointerException if a 2xx response carries no
                            // body, for example a 204.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 400) {
                            AppUtil.dismissDialog()
                            // The !! assumes a 400 always has an error body; a null one would
                            // throw before the toast is reached.
                            errorBody = response.errorBody()!!
                            try {
                                // ResponseBody.string() consumes the stream and may throw
                                // IOException, which drops into the generic handler below.
                                showToast(mActivity, errorBody.string())
                            } catch (ex: Exception) {
                                // Fallback when the server's error text cannot be read, so the
                                // user still sees a message for the 400.
                                HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                            }
                        } else {
                            AppUtil.dismissDialog()
                            // Every remaining non-2xx code, for example 401 or 500, is handed to
                            // HttpErrorUtil along with the request URL.
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                })
    }

    /**
     * Same handling as create, but the request also carries the stored spVid value and geoFenceId
     * to identify which geofence to replace.
     */
    fun callUpdateGeoFenceAPI(mActivity: Activity, createGeoFenceBody: CreateAdvanceGeoFenceBody, geoFenceId: Int) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .updateGeofence(createGeoFenceBody, SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!, geoFenceId)
                .enqueue(object : retrofit2.Callback<CreateGeoFenceResponse> {
                    override fun onFailure(call: retrofit2.Call<CreateGeoFenceResponse>, t: Throwable) {

                        if (t is SocketTimeoutException) {
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        } else if (t is IOException) {
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        }
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: retrofit2.Call<CreateGeoFenceResponse>, response: Response<CreateGeoFenceResponse>) {
                        if (response.isSuccessful) {
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 400) {
                            AppUtil.dismissDialog()
                            errorBody = response.errorBody()!!
                            try {
                                showToast(mActivity, errorBody.string())
                            } catch (ex: Exception) {
                                HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                            }
                        } else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                })
    }

    /**
     * Switches on the geofence identified by the stored spVid value and geoFenceId, and posts an
     * ActiveGeoFenceResponse on success.
     */
    fun callActivateGeoFenceAPI(mActivity: Activity, geoFenceId: Int) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .activateGeoFence(SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!, geoFenceId)
                .enqueue(object : retrofit2.Callback<ActiveGeoFenceResponse> {
                    override fun onFailure(call: retrofit2.Call<ActiveGeoFenceResponse>, t: Throwable) {

                        if (t is SocketTimeoutException) {
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        } else if (t is IOException) {
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        }
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: retrofit2.Call<ActiveGeoFenceResponse>, response: Response<ActiveGeoFenceResponse>) {
                        // Unlike create and update, a 400 here is not read as text; it falls to
                        // the final branch with the other codes.
                        if (response.isSuccessful) {
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 404) {
                            // A 404 becomes an ErrorResponse event and the dialog is not dismissed
                            // here, so closing it is left to whichever subscriber receives that
                            // event.
                            GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                        } else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                })
    }

    /**
     * Mirror of activation against the deactivate endpoint, with the same 404 event and error
     * handling.
     */
    fun callDeactivateGeoFenceAPI(mActivity: Activity, geoFenceId: Int) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .deactivateGeoFence(SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!, geoFenceId)
                .enqueue(object : retrofit2.Callback<ActiveGeoFenceResponse> {
                    override fun onFailure(call: retrofit2.Call<ActiveGeoFenceResponse>, t: Throwable) {

                        if (t is SocketTimeoutException) {
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        } else if (t is IOException) {
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        }
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: retrofit2.Call<ActiveGeoFenceResponse>, response: Response<ActiveGeoFenceResponse>) {
                        if (response.isSuccessful) {
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 404) {
                            GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                        } else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                })
    }

    /**
     * Loads the geofences for vehicleID and posts the list wrapped in GetGeoFenceResponse.
     */
    fun callGetGeoFenceAPI(mActivity: Activity, vehicleID: String) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getGeofenceDetails(vehicleID)
                .enqueue(object : retrofit2.Callback<ArrayList<CreateGeoFenceResponse>> {
                    override fun onFailure(call: retrofit2.Call<ArrayList<CreateGeoFenceResponse>>, t: Throwable) {

                        if (t is SocketTimeoutException) {
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        } else if (t is IOException) {
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        }
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: retrofit2.Call<ArrayList<CreateGeoFenceResponse>>, response: Response<ArrayList<CreateGeoFenceResponse>>) {
                        if (response.isSuccessful) {
                            // The wrapper gives this list a distinct event type, since
                            // callShowGeoFenceAPI posts a list from the same endpoint.
                            GlobalBusUtil.optBus().post(GetGeoFenceResponse(response.body()!!))
                        } else if (response.code() == 400) {
                            AppUtil.dismissDialog()
                            // Writes the shared field, so concurrent 400 responses from this
                            // instance replace each other's value.
                            errorBody = response.errorBody()!!
                            try {
                                showToast(mActivity, errorBody.string())
                            } catch (ex: Exception) {
                                HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                            }
                        } else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                })
    }

    /**
     * Calls the same getGeofenceDetails endpoint as callGetGeoFenceAPI, but posts
     * ShowGeoFenceResponse and closes the geofence dialog instead of the general one.
     */
    fun callShowGeoFenceAPI(mActivity: Activity, vehicleID: String) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getGeofenceDetails(vehicleID)
                .enqueue(object : retrofit2.Callback<ArrayList<CreateGeoFenceResponse>> {
                    override fun onFailure(call: retrofit2.Call<ArrayList<CreateGeoFenceResponse>>, t: Throwable) {

                        if (t is SocketTimeoutException) {
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        } else if (t is IOException) {
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        }
                        // Uses the geofence-specific dismiss, matching the dialog this request is
                        // paired with.
                        AppUtil.dismissGeoFenceDialog()
                    }

                    override fun onResponse(call: retrofit2.Call<ArrayList<CreateGeoFenceResponse>>, response: Response<ArrayList<CreateGeoFenceResponse>>) {
                        if (response.isSuccessful) {
                            // Subscribers tell this result apart from callGetGeoFenceAPI's only by
                            // this wrapper type, since the list inside has the same type.
                            GlobalBusUtil.optBus().post(ShowGeoFenceResponse(response.body()!!))
                        } else if (response.code() == 400) {
                            AppUtil.dismissGeoFenceDialog()
                            errorBody = response.errorBody()!!
                            try {
                                showToast(mActivity, errorBody.string())
                            } catch (ex: Exception) {
                                HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                            }
                        } else {
                            // Codes other than 2xx and 400 still close the geofence dialog before
                            // the shared error handler runs.
                            AppUtil.dismissGeoFenceDialog()
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                })
    }

}
