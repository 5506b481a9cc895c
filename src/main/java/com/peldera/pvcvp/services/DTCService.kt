/*
 * Fetches the diagnostic trouble code list for a vehicle and hands the result to the app's event
 * bus instead of returning it. callDTCListAPI enqueues an authenticated Retrofit call. Network
 * failures become toasts. Successful and HTTP-error responses are posted to GlobalBusUtil.optBus()
 * for whichever subscriber listens.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.dtc.DTCResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DTCService {
    fun callDTCListAPI(
        mActivity: Activity,
        vid: String,
        source: String,
    ) {
        val mCall =
            ApiClient.getApiInterfaceWithToken(mActivity).getDtc(vid, source)
        mCall.enqueue(object : Callback<DTCResponse> {
            override fun onFailure(call: Call<DTCResponse>, t: Throwable) {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // or timeouts would show the internet message. Other throwables show no toast but
                // still reach dismissDialog.
                if (t is SocketTimeoutException) {
                    val msg = mActivity.getString(R.string.time_out)
                    showToast(mActivity, msg)
                } else if (t is IOException) {
                    val msg = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity, msg)
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<DTCResponse>, response: Response<DTCResponse?>) {
                if (response.isSuccessful) {
                    val mResponse = response.body()!!
                    GlobalBusUtil.optBus().post(mResponse)
                } else if (response.code() == 404) {
                    val errorResponse = response.errorBody()!!.string()
                    val mResponse = ErrorResponse(
                        "Resource Not Found", response.code(),
                        "callDTCListAPI"
                    )
                    GlobalBusUtil.optBus().post(mResponse)
                } else {
                    // Any other code posts the raw error body text with its status; a 500, for
                    // example, carries the server's body and 500.
                    AppUtil.dismissDialog()
                    val errorResponse = response.errorBody()!!.string()
                    val mResponse = ErrorResponse(
                        errorResponse, response.code(),
                        "callDTCListAPI"
                    )
                    GlobalBusUtil.optBus().post(mResponse)
                }
            }

        })
    }
}
