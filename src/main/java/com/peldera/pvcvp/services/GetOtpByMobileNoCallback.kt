/*
 * Receives the raw ResponseBody of an OTP-by-mobile request and forwards the outcome on the global
 * event bus. A success posts the body itself, a 500 posts an ErrorResponse with a fixed no-user
 * message, and a 400 posts the server's own error text. Other codes, and a 400 whose body cannot
 * be read, go to HttpErrorUtil with an empty URL. No branch in this callback calls
 * AppUtil.dismissDialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetOtpByMobileNoCallback(private val activity: Activity, private val service: OnBoardingService) :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (t is SocketTimeoutException)

            activity.showToast(activity.getString(R.string.time_out))
        else if (t is IOException)
            activity.showToast(activity.getString(R.string.internet_issue))
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        Log.e("====","response : "+response)
        if (response.isSuccessful) {
            val data = response.body()!!
            GlobalBusUtil.optBus().post(data)
        } else {
            if (response.code() == 500) {
                val error = ErrorResponse(activity.getString(R.string.no_user_exists))
                GlobalBusUtil.optBus().post(error)
            } else if (response.code() == 400) {
                // The 400 error body is stored on the shared OnBoardingService and then read back
                // from it. Because string() consumes the stream, that body can be turned into text
                // only once.
                val errorBody=response.errorBody()!!
                service.errorBody = errorBody
                try {
                    val errMsg=service.errorBody.string()
                    GlobalBusUtil.optBus().post(ErrorResponse(errMsg))
                }catch (ex: Exception){
                    HttpErrorUtil(
                        response.code(),
                        activity,
                        ""
                    ).handelErrorCode()
                }

            } else {
                HttpErrorUtil(
                    response.code(),
                    activity,
                    ""
                ).handelErrorCode()
            }
        }
    }
}
