/*
 * Sends child-account requests (create, delete, details, MySpace details and an owner's child
 * list) through the token-bearing API client and reports each outcome by posting an event on the
 * global bus instead of returning a value. Every method takes the same path: a success posts the
 * typed body or a wrapper around it, a 400 reads the error body as text and posts an error event,
 * and any other status dismisses the loading dialog and passes the code and URL to HttpErrorUtil.
 * Transport failures show a toast and then dismiss the dialog. Results arrive later in Retrofit
 * callbacks, so callers need a subscriber on the bus to see them.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.childaccount.CreateChildAccountBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.EmptyErrorResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.childaccount.ChildListResponse
import com.peldera.pvcvp.model.childaccount.ChildModel
import com.peldera.pvcvp.model.childaccount.DeleteChildAccountResponse
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Keeps no per-call state except errorBody, which every callback writes, so two 400 responses
 * handled on the same instance overwrite each other's stored body.
 */
class ChildAccountService {

    /**
     * Holds the error body of the most recent 400 response from any method here. It is lateinit,
     * so reading it before any 400 has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: KeyCloakErrorResponse

    /**
     * On success this posts the CreateChildAccountBody that the server sends back. On a 400 it
     * appends "~" and the status to the message, so the server text "Invalid number" is posted as
     * "Invalid number~400". The other methods pass the code separately or leave it out.
     */
    fun callCreateChildAccountAPI(mActivity: Activity, childAccountBody: CreateChildAccountBody) {
        ApiClient.getApiInterfaceWithToken(mActivity).getCreateChildAccount(childAccountBody)
            .enqueue(object : Callback<CreateChildAccountBody> {

                override fun onResponse(
                    call: Call<CreateChildAccountBody>,
                    response: Response<CreateChildAccountBody>
                ) {

                    if (response.isSuccessful) {
                        // The !! throws NullPointerException when a successful response has no
                        // body, for example a 204. The success branch does not dismiss the dialog
                        // here.
                        GlobalBusUtil.optBus().post(response.body()!!)

                    } else if (response.code() == 400) {
                        // The body is kept in the shared field before it is read, so the value
                        // left there is always the latest 400 body.
                        errorBody = response.errorBody()!!

                        try {
                            // string() reads the whole stream and closes it, so it can be read
                            // only once. An exception while reading falls to the catch block,
                            // which handles the 400 like any other status code.
                            val message = errorBody.string()
                            GlobalBusUtil.optBus().post(ErrorResponse("$message~${response.code()}"))
                        } catch (exception: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        // The dialog is dismissed only in this branch and in onFailure. The
                        // success and 400 branches leave it showing.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<CreateChildAccountBody>, t: Throwable) {
                    // SocketTimeoutException is a subclass of IOException, so it has to be tested
                    // first. In the other order a timeout would show the internet-issue text.
                    // There is no else branch, so any other Throwable shows no toast, but the
                    // dialog is still dismissed.
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * The success body is ignored and a fixed DeleteChildAccountResponse carrying
     * "CHILD_ACCOUNT_DELETED" is posted instead. Subscribers therefore learn only that the delete
     * succeeded, not anything the server returned.
     */
    fun callDeleteChildAccountAPI(mActivity: Activity, childMobileNo: String) {
        ApiClient.getApiInterfaceWithToken(mActivity).getDeleteChildAccount(childMobileNo)
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(
                            DeleteChildAccountResponse("CHILD_ACCOUNT_DELETED")
                        )

                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!

                        try {
                            val message = errorBody.string()
                            // Unlike the create and detail calls, the 400 message is posted with
                            // no status code attached.
                            GlobalBusUtil.optBus().post(ErrorResponse(message))
                        } catch (exception: Exception) {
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

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                    }
                    // Runs after the toast choice for every failure type, so the dialog is
                    // dismissed even when no toast is shown.
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Posts the UserDetailsResponse for the owner number. On a 400 it builds ErrorResponse with
     * the code as a separate argument rather than appending it to the text.
     */
    fun callGetChildAccountDetailsAPI(mActivity: Activity, ownerMobileNo: String) {
        ApiClient.getApiInterfaceWithToken(mActivity).getGetChildAccountDetail(ownerMobileNo)
            .enqueue(object : Callback<UserDetailsResponse> {

                override fun onResponse(
                    call: Call<UserDetailsResponse>,
                    response: Response<UserDetailsResponse>
                ) {

                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)

                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!

                        try {
                            val message = errorBody.string()
                            // Subscribers get the raw server text plus 400 as a separate value,
                            // for example ("Not found", 400).
                            GlobalBusUtil.optBus().post(ErrorResponse(message, response.code()))
                        } catch (exception: Exception) {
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

                override fun onFailure(call: Call<UserDetailsResponse>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Same flow as callGetChildAccountDetailsAPI, but a success posts a
     * MySpaceUserDetailsResponse. Because the bus dispatches on the event class, the two detail
     * calls reach different handlers even for the same owner number.
     */
    fun callGetChildAccountDetailsMySpaceAPI(mActivity: Activity, ownerMobileNo: String) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getGetChildAccountDetailMySpace(ownerMobileNo)
            .enqueue(object : Callback<MySpaceUserDetailsResponse> {

                override fun onResponse(
                    call: Call<MySpaceUserDetailsResponse>,
                    response: Response<MySpaceUserDetailsResponse>
                ) {

                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)

                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!

                        try {
                            val message = errorBody.string()
                            // On a 400 this posts the same ErrorResponse shape as the plain
                            // details call. An error event alone does not show which of the two
                            // detail requests failed.
                            GlobalBusUtil.optBus().post(ErrorResponse(message, response.code()))
                        } catch (exception: Exception) {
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

                // The timeout test comes before the IOException test for the same subclass reason
                // as in the other callbacks.
                override fun onFailure(call: Call<MySpaceUserDetailsResponse>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * The list is wrapped in ChildListResponse before posting, so subscribers receive that class
     * rather than a bare ArrayList. A 400 posts EmptyErrorResponse instead of ErrorResponse, so
     * handlers for this call must listen for a different error type.
     */
    fun callGetOwnerChildAccountListAPI(mActivity: Activity, ownerMobileNo: String) {
        ApiClient.getApiInterfaceWithToken(mActivity).getGetChildAccountList(ownerMobileNo)
            .enqueue(object : Callback<ArrayList<ChildModel>> {

                override fun onResponse(
                    call: Call<ArrayList<ChildModel>>,
                    response: Response<ArrayList<ChildModel>>
                ) {

                    if (response.isSuccessful) {
                        // An empty JSON array still posts a ChildListResponse holding an empty
                        // list. Only a missing body throws, through the !!.
                        GlobalBusUtil.optBus().post(ChildListResponse(response.body()!!))

                    } else if (response.code() == 400) {
                        errorBody = response.errorBody()!!

                        try {
                            val message = errorBody.string()
                            // The whole 400 body is passed through unchanged, with no status code.
                            GlobalBusUtil.optBus().post(EmptyErrorResponse(message))
                        } catch (exception: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        // As in the other methods, only the non-400 error path dismisses the
                        // dialog before HttpErrorUtil handles the code.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<ArrayList<ChildModel>>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> {
                            mActivity.showToast(mActivity.getString(R.string.time_out))
                        }
                        is IOException -> {
                            mActivity.showToast(mActivity.getString(R.string.internet_issue))
                        }
                    }
                    // Dismissal follows any toast, so a failure of any type ends with the dialog
                    // closed.
                    AppUtil.dismissDialog()
                }
            })
    }
}
