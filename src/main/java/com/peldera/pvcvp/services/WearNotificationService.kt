/*
 * Sends a logout request for App.deviceId through the token-bearing API client and reports the
 * outcome on the global event bus. A success posts the response body and a 404 posts a not-found
 * ErrorResponse. Any other code dismisses the dialog, posts an "Error~" ErrorResponse with that
 * code, and runs HttpErrorUtil. When isBackground is true, no bus posts or HttpErrorUtil calls
 * happen, but the dialog dismissal still runs.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WearNotificationService {
	fun callLogOutUserAPI(mActivity: Activity, isBackground: Boolean = false) {
		val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
		val call = apiInterface.logOutUser(App.deviceId)
		call.enqueue(object : Callback<ResponseBody> {
			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				if (response.isSuccessful) {
					if (!isBackground) {
						GlobalBusUtil.optBus().post(response.body()!!)
					}
				} else when (response.code()) {
					404 -> {
						if (!isBackground) {
							GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
						}
					}
					else -> {
						AppUtil.dismissDialog()
						if (!isBackground) {
							GlobalBusUtil.optBus().post(ErrorResponse("Error~" + response.code()))
							HttpErrorUtil(response.code(), mActivity).handelErrorCode()
						}
					}
				}
			}

			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				// SocketTimeoutException is a subclass of IOException, so it must be matched first
				// or timeouts would show the internet message.
				when (t) {
					is SocketTimeoutException -> mActivity.showToast(mActivity.getString(R.string.time_out))
					is IOException -> mActivity.showToast(mActivity.getString(R.string.internet_issue))
				}
				// The dialog is dismissed on every failure, including ones that show no toast.
				AppUtil.dismissDialog()
			}
		})
	}
}
