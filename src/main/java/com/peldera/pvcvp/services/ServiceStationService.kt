/*
 * Fetches lists of service stations from the backend through Retrofit and reports the outcome
 * through the global event bus instead of returning it. Each method enqueues a request whose
 * callback sorts the result. A successful body is posted wrapped in a ServiceStationResponse, and
 * a 404 is posted as an ErrorResponse. Other HTTP codes close the progress dialog and go to
 * HttpErrorUtil, while transport failures show a toast and close the dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicestation.ServiceStationDetails
import com.peldera.pvcvp.model.servicestation.ServiceStationResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceStationService{


    /**
     * Requests the full list with the token-bearing API client; the activity supplies string
     * resources, toasts and the context for error handling.
     */
    fun callGetServiceStationsAPI(mActivity:Activity){
        ApiClient.getApiInterfaceWithToken(mActivity).getServiceStations().enqueue(
                object: Callback<ArrayList<ServiceStationDetails>> {
                    override fun onFailure(
                        call: Call<ArrayList<ServiceStationDetails>>,
                        t: Throwable
                    ) {
                        // Timeout is tested first because SocketTimeoutException is itself an
                        // IOException and would otherwise get the generic internet message; any
                        // other throwable shows no toast but still closes the dialog.
                        if (t is SocketTimeoutException) {
                            mActivity.showToast(
                                mActivity.getString(R.string.time_out)
                            )
                        } else if (t is IOException) {
                            mActivity.showToast(
                                mActivity.getString(R.string.internet_issue)
                            )
                        }
                        AppUtil.dismissDialog()

                    }

                    override fun onResponse(
                        call: Call<ArrayList<ServiceStationDetails>>,
                        response: Response<ArrayList<ServiceStationDetails>>
                    ) {
                       // Any 2xx code counts as success and the body is asserted non-null, so a
                       // 2xx reply without a body throws here. Neither this branch nor the 404
                       // branch closes the dialog in this method.
                       if (response.isSuccessful) {
                            GlobalBusUtil.optBus().post(
                                ServiceStationResponse(response.body()!!)
                            )
                        }
                        else if (response.code() == 404) {
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse("Resource Not Found"))

                        }
                        else {
                            AppUtil.dismissDialog()

                            // The URL of the request is passed along with the code so the error
                            // handler can tell which call failed.
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    }

                }
            )

    }

    /**
     * Same flow as the method above, except that lat, lon, start, rows and distance go unchanged,
     * in this order, to getServiceStationsNewAPI.
     */
    fun callGetServiceStationsAPINew(mActivity:Activity,lat: Double, lon: Double, start: Int, rows: Int, distance: Int){
        ApiClient.getApiInterfaceWithToken(mActivity).getServiceStationsNewAPI(lat, lon, start, rows, distance)
            .enqueue(
                object: Callback<ArrayList<ServiceStationDetails>> {
                    override fun onFailure(
                        call: Call<ArrayList<ServiceStationDetails>>,
                        t: Throwable
                    ) {
                        if (t is SocketTimeoutException) {
                            mActivity.showToast(
                                mActivity.getString(R.string.time_out)
                            )
                        } else if (t is IOException) {
                            mActivity.showToast(
                                mActivity.getString(R.string.internet_issue)
                            )
                        }
                        AppUtil.dismissDialog()

                    }

                    override fun onResponse(
                        call: Call<ArrayList<ServiceStationDetails>>,
                        response: Response<ArrayList<ServiceStationDetails>>
                    ) {
                        if (response.isSuccessful) {
                            GlobalBusUtil.optBus().post(
                                ServiceStationResponse(response.body()!!)
                            )
                        }
                        else if (response.code() == 404) {
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse("Resource Not Found"))

                        }
                        else {
                            AppUtil.dismissDialog()

                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                            // Unlike the first method, unexpected codes are also posted on the
                            // bus, tagged with a method name and the code; a 500, for example,
                            // posts "callGetServiceStationsAPI~500".
                            GlobalBusUtil.optBus().post(ErrorResponse("callGetServiceStationsAPI~"+response.code()))
                        }
                    }

                }
            )

    }
}
