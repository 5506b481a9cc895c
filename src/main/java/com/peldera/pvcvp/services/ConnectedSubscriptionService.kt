/*
 * Issues the subscription-related HTTP calls asynchronously through the API interface that
 * ApiClient builds for the Activity, and reports every outcome by posting to the shared
 * GlobalBusUtil bus instead of returning a value, so a subscriber for the matching type must be
 * registered before the reply arrives. Each method enqueues a Retrofit call with its own anonymous
 * callback that follows one pattern. Network failures show a toast and dismiss the dialog.
 * Successful replies post the parsed body, a 400 posts an error wrapper built from the raw error
 * text, and any other status dismisses the dialog and goes to HttpErrorUtil. The only shared state
 * is errorBody, which every 400 branch overwrites.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.subscription.InitiateSubscriptionBody
import com.peldera.pvcvp.api.body.subscription.UpdatePaymentStatusBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.SubscriptionErrorResponse
import com.peldera.pvcvp.model.subscription.OrderIdResponse
import com.peldera.pvcvp.model.subscription.SubscriptionOrderDetailsResponse
import com.peldera.pvcvp.model.subscription.SubscriptionPlans
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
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

class ConnectedSubscriptionService {
    /**
     * Shared by all six callbacks and reassigned on each 400 reply, so it holds only the error
     * body of the most recent 400; as with any lateinit property, reading it before the first 400
     * has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    /**
     * Fetches the subscriptions purchased by userId and posts the SubscriptionPurchased body on
     * success.
     */
    fun callGetPurchasedSubscriptionList(mActivity: Activity, userId: String) {
        ApiClient.getApiInterfaceWithToken(mActivity).getPurchasedSubscriptionList(userId)
            .enqueue(object : Callback<SubscriptionPurchased> {
                override fun onFailure(
                    call: Call<SubscriptionPurchased>,
                    t: Throwable
                ) {
                    // SocketTimeoutException is a subclass of IOException, so the timeout test
                    // must come first or timeouts would show the generic internet message; any
                    // other Throwable shows no toast, but the dialog is still dismissed below.
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    // Runs whatever the failure type, so the dialog opened for this request is
                    // closed even when no toast was shown.
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<SubscriptionPurchased>,
                    response: Response<SubscriptionPurchased>
                ) {
                    if (response.isSuccessful) {
                        // The non-null assertion relies on a successful reply always carrying a
                        // body; the dialog is not dismissed on this path, so closing it is left to
                        // whoever receives the posted object.
                        val body = response.body()!!
                        GlobalBusUtil.optBus().post(body)
                    } else if (response.code() == 400) {
                        // A 400 is forwarded as an application error with its raw text; unlike the
                        // final else branch, this path does not dismiss the dialog.
                        errorBody = response.errorBody()!!
                        try {
                            // string() consumes the error stream and can throw while reading it;
                            // in that case the catch hands the 400 to HttpErrorUtil just as any
                            // other error code would be.
                            val errorResponse = errorBody.string()
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse(errorResponse))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        // Example: a 401 or 500 reply lands here, the dialog is closed first, then
                        // HttpErrorUtil receives the code together with the request URL taken from
                        // the raw OkHttp response.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            })
    }

    /**
     * Same flow as the user-based list, but keyed by chassisNumber against the purchase-history
     * endpoint.
     */
    fun callGetPurchaseHistoryByChassis(mActivity: Activity, chassisNumber: String) {
        ApiClient.getApiInterfaceWithToken(mActivity).getHistoryPurchasedSubscriptionList(chassisNumber)
            .enqueue(object : Callback<SubscriptionPurchased> {
                override fun onFailure(
                    call: Call<SubscriptionPurchased>,
                    t: Throwable
                ) {
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<SubscriptionPurchased>,
                    response: Response<SubscriptionPurchased>
                ) {
                    if (response.isSuccessful) {

                        // Posted as the same SubscriptionPurchased type as the user-based list, so
                        // a subscriber registered for that type receives both replies and cannot
                        // tell them apart by type alone.
                        val body = response.body()!!
                        GlobalBusUtil.optBus().post(body)
                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            val errorResponse = errorBody.string()
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse(errorResponse))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {

                        // Dismissal happens only here and in onFailure; after a success or a 400,
                        // closing the dialog falls to the bus subscriber.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            })
    }

    /**
     * Requests the subscription plans offered for a chassis and posts SubscriptionPlans on
     * success; error handling matches the other calls in this class.
     */
    fun callGetSubscriptionPlanByChassis(mActivity: Activity, chassisNumber: String) {
        // The interface is fetched on each call from the Activity, so each request uses whatever
        // ApiClient builds for mActivity at that moment.
        val apiServices: ApiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        "callGetSubscriptionPlanByChassis apiServices: $apiServices"
        apiServices.getSubscriptionPlanByChassisNumber(chassisNumber)
            .enqueue(object : Callback<SubscriptionPlans> {
                override fun onFailure(
                    call: Call<SubscriptionPlans>,
                    t: Throwable
                ) {
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<SubscriptionPlans>,
                    response: Response<SubscriptionPlans>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        "callGetSubscriptionPlanByChassis :$body"
                        GlobalBusUtil.optBus().post(body)

                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            val errorResponse = errorBody.string()
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse(errorResponse))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            })
    }

    /**
     * Sends the InitiateSubscriptionBody to create an order and posts the returned OrderIdResponse
     * on success.
     */
    fun callGetOrderIdForSubscription(mActivity: Activity, body: InitiateSubscriptionBody) {
        ApiClient.getApiInterfaceWithToken(mActivity).getOrderID(body)
            .enqueue(object : Callback<OrderIdResponse> {
                override fun onFailure(
                    call: Call<OrderIdResponse>,
                    t: Throwable
                ) {
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<OrderIdResponse>,
                    response: Response<OrderIdResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        GlobalBusUtil.optBus().post(body)
                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            val errorResponse = errorBody.string()
                            // This is the only call in the class that wraps a 400 in
                            // SubscriptionErrorResponse rather than ErrorResponse, so
                            // order-creation errors reach only subscribers of that type.
                            GlobalBusUtil.optBus()
                                .post(SubscriptionErrorResponse(errorResponse))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            })
    }

    /**
     * Queries the current state of the order identified by orderId and posts the
     * SubscriptionOrderDetailsResponse on success.
     */
    fun callGetPaymentStatus(mActivity: Activity, orderId: String) {
        ApiClient.getApiInterfaceWithToken(mActivity).getPaymentStatus(orderId)
            .enqueue(object : Callback<SubscriptionOrderDetailsResponse> {
                override fun onFailure(
                    call: Call<SubscriptionOrderDetailsResponse>,
                    t: Throwable
                ) {
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<SubscriptionOrderDetailsResponse>,
                    response: Response<SubscriptionOrderDetailsResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        GlobalBusUtil.optBus().post(body)
                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            val errorResponse = errorBody.string()
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse(errorResponse))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            })
    }

    /**
     * Sends UpdatePaymentStatusBody for orderId; the reply is typed as a raw ResponseBody and its
     * content is never read on success.
     */
    fun callUpdatePaymentStatus(
        mActivity: Activity,
        body: UpdatePaymentStatusBody,
        orderId: String
    ) {

        ApiClient.getApiInterfaceWithToken(mActivity).updatePaymentStatus(
            orderId,
            body
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(
                    call: Call<ResponseBody>,
                    t: Throwable
                ) {
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        // With no parsed model to post, the String "TRUE" serves as the success
                        // signal, so only a subscriber for String events receives it.
                        GlobalBusUtil.optBus().post("TRUE")

                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            val errorResponse = errorBody.string()
                            GlobalBusUtil.optBus()
                                .post(ErrorResponse(errorResponse))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }

                    } else {
                        // Example: a 404 for this update reaches this branch, closes the dialog
                        // and hands 404 with the update URL to HttpErrorUtil.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            })
    }
}
