/*
 * Fetches the list of posts through an interface created from ApiClient.getClient() rather than
 * getApiInterfaceWithToken, and publishes the result on the global event bus. Non-success codes
 * and transport failures are handled in place, with a dismissed dialog plus either HttpErrorUtil
 * or a toast.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.model.PostPOJO
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostService {

    fun callPOSTAPI(mActivity: Activity) {

        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val call = apiInterface.getPosts()
        call.enqueue(object : Callback<List<PostPOJO>> {
            override fun onResponse(call: Call<List<PostPOJO>?>,response: Response<List<PostPOJO>?>) {

                when {
                    response.isSuccessful -> {
                        // The whole list is posted as one event; a successful response with no
                        // body makes !! throw.
                        val postPOJO = response.body()!!
                        GlobalBusUtil.optBus().post(postPOJO)
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        // The request URL taken from the raw OkHttp response is passed along with
                        // the status code, so HttpErrorUtil receives the endpoint that failed.
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }
            override fun onFailure(call: Call<List<PostPOJO>>, t: Throwable)
            {
                when {
                    // Order matters: SocketTimeoutException is a subclass of IOException, so
                    // checking it second would never reach the timeout message.
                    t is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }
                    t is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                }
                AppUtil.dismissDialog()
            }
        })
    }
}
