/*
 * Fetches and submits rating and feedback data through the token-authenticated API and reports
 * each outcome on the global event bus rather than returning it. Every method enqueues one
 * Retrofit call and returns immediately. Its callback posts the response body on success, turns an
 * HTTP 400 into either a failure object or an ErrorResponse carrying the server text, and passes
 * other statuses to HttpErrorUtil. Network failures show a timeout or connectivity toast and
 * dismiss the progress dialog. The rating callbacks stamp a status string so that subscribers can
 * tell success from failure within one type.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.feedback.FeedbackBody
import com.peldera.pvcvp.api.body.feedback.RateActionBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.feedback.FeedbackResponse
import com.peldera.pvcvp.model.feedback.RatingResponse
import com.peldera.pvcvp.model.feedback.SubmitRatingActionResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackService {

    /**
     * Shared by all three callbacks of one instance and overwritten by each 400 reply; it is only
     * read right after being assigned.
     */
    lateinit var errorBody: ResponseBody

    fun callGetRatingAction(mActivity: Activity, mobileNumber: String) {
        // The mobile number is the only input; the result comes back as a RatingResponse on the
        // bus, not to the caller.
        val apiResponseCall = ApiClient.getApiInterfaceWithToken(mActivity).getRateAction(mobileNumber)
        apiResponseCall.enqueue(object : Callback<RatingResponse> {
            override fun onFailure(call: Call<RatingResponse>, t: Throwable) {
                // The timeout is checked before IOException because it is one; unrelated
                // throwables skip the toast and only dismiss the dialog.
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<RatingResponse>, response: Response<RatingResponse>) {
                when {
                    response.isSuccessful -> {
                        val ratingResponse = response.body()!!
                        // The status field is set on the client: a 2xx reply is marked "success",
                        // so subscribers can read the outcome from the same RatingResponse type
                        // that the 400 branch posts as "fail".
                        ratingResponse.status = "success"
                        GlobalBusUtil.optBus().post(ratingResponse)
                    }

                    response.code() == 400 -> {
                        errorBody = response.errorBody()!!
                        try {
                            // The body text is read and discarded. The read matters only because
                            // an exception from it diverts to HttpErrorUtil, while a successful
                            // read posts a fresh RatingResponse marked "fail".
                            errorBody.string()
                            val fail = RatingResponse()
                            fail.status = "fail"
                            GlobalBusUtil.optBus().post(fail)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        // For codes other than 2xx and 400, for example 403 or 503, the dialog is
                        // dismissed first, then HttpErrorUtil gets the code, activity and request
                        // URL.
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }
        })
    }

    /**
     * Submits a rating action body; on success the SubmitRatingActionResponse is stamped "success"
     * and posted, in the same way as the rating fetch.
     */
    fun callRateAction(mActivity: Activity, body: RateActionBody) {
        val apiResponseCall = ApiClient.getApiInterfaceWithToken(mActivity).submitRateAction(body)
        apiResponseCall.enqueue(object : Callback<SubmitRatingActionResponse> {
            override fun onFailure(call: Call<SubmitRatingActionResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<SubmitRatingActionResponse>, response: Response<SubmitRatingActionResponse>) {
                when {
                    response.isSuccessful -> {
                        val ratingResponse = response.body()!!
                        ratingResponse.status = "success"
                        GlobalBusUtil.optBus().post(ratingResponse)
                    }

                    response.code() == 400 -> {
                        errorBody = response.errorBody()!!
                        try {
                            // Here the 400 text is forwarded rather than shown: it is wrapped in
                            // ErrorResponse for a bus subscriber to display or parse, and a failed
                            // read falls back to HttpErrorUtil.
                            val s = errorBody.string()
                            GlobalBusUtil.optBus().post(ErrorResponse(s))
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }
        })
    }

    /**
     * Posts the FeedbackResponse unchanged on success, without the status stamp that the rating
     * methods add, and handles a 400 like callRateAction by posting an ErrorResponse.
     */
    fun callSubmitFeedback(mActivity: Activity, body: FeedbackBody) {
        val apiResponseCall = ApiClient.getApiInterfaceWithToken(mActivity).submitFeedback(body)
        apiResponseCall.enqueue(object : Callback<FeedbackResponse> {
            override fun onFailure(call: Call<FeedbackResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<FeedbackResponse>, response: Response<FeedbackResponse>) {
                when {
                    response.isSuccessful -> {
                        val feedbackResponse = response.body()!!
                        GlobalBusUtil.optBus().post(feedbackResponse)
                    }

                    response.code() == 400 -> {
                        errorBody = response.errorBody()!!
                        try {
                            // Reading the body consumes it, so the captured string is the only
                            // copy of the server's message passed on to subscribers.
                            val s = errorBody.string()
                            GlobalBusUtil.optBus().post(ErrorResponse(s))
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }
        })
    }

}
