/*
 * Sends three onboarding network calls through Retrofit without blocking and reports each outcome
 * by posting an object on the global event bus, so callers must listen on that bus rather than
 * expect a return value. The token request and token introspection use a plain client with an
 * absolute URL, while the user-details lookup uses the client built with the stored token. Each
 * callback sorts responses by status code into a posted body, a posted ErrorResponse, or
 * HttpErrorUtil handling. Transport failures show a toast and dismiss the progress dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.UserProfileBody
import com.peldera.pvcvp.api.body.auth.AuthRequestBody
import com.peldera.pvcvp.api.body.auth.ValidateTokenBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.api.body.auth.ValidateTokenResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class WearOnBoardingService {

    /**
     * Shared by all calls on this instance: assigned only just before an error payload is read
     * (401 in the authentication call, 400 in the details call). Reading it before any such
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody

    /**
     * The credentials from authRequrestBody go to the token URL as separate arguments.
     * showNoUserError only changes statuses other than 2xx and 401: with it set, a "no user"
     * ErrorResponse is posted and the dialog is left for the subscriber to close.
     */
    fun callGetAuthenticateUser(mActivity: Activity, authRequrestBody: AuthRequestBody, showNoUserError: Boolean = false) {

        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)

            apiInterface.getAuthenticate(
                AppConstants.AUTH_BASE_URL+AppConstants.TOKEN_URL,
                authRequrestBody.client_id,
                authRequrestBody.client_secret,
                authRequrestBody.password,
                authRequrestBody.username,
                authRequrestBody.grant_type
            ).enqueue(object :
                retrofit2.Callback<AuthResponse?> {
                override fun onResponse(
                    call: Call<AuthResponse?>,
                    response: Response<AuthResponse?>
                ) {
                    // The `!!` throws if a successful response has no body, for example a 204.
                    if (response.isSuccessful) {
                        //We use event bus to show msg data from here to activity
                        val data = response.body()!!
                        GlobalBusUtil.optBus().post(data)
                    } else if(response.code() == 401){
                        errorBody = response.errorBody()!!
                        try {
                            // A 401 body is parsed as AuthenticationResponse so the subscriber
                            // gets the server's reply. If reading or parsing throws, the code
                            // falls back to generic HTTP error handling for code 401.
                            val data = Gson().fromJson<Any>(errorBody.charStream(), AuthenticationResponse::class.java)
                            GlobalBusUtil.optBus().post(data)
                        }catch (e: Exception){
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    } else {
                        if(showNoUserError){
                            GlobalBusUtil.optBus().post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                        }else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    }
                }

                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // to get the timeout message. Any other throwable shows no toast, but the dialog
                // is still dismissed.
                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    if(t is SocketTimeoutException)
                        showToast(mActivity,mActivity.getString(R.string.time_out))
                    else if(t is IOException)
                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            })

    }

    fun callGetUserDetailsWithMobile(mActivity: Activity, body: UserProfileBody) {
        // Unlike the other two calls, this uses the token-carrying client and the path defined on
        // ApiInterface rather than a full URL passed in.
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        apiInterface.getUserDetailsAPI(body).enqueue(object :
            retrofit2.Callback<UserDetailsResponse?> {
            override fun onResponse(
                call: Call<UserDetailsResponse?>,
                response: Response<UserDetailsResponse?>
            ) {
                if (response.isSuccessful) {
                    //We use event bus to show msg data from here to activity
                    val data = response.body()!!
                    GlobalBusUtil.optBus().post(data)
                }else if(response.code() == 500){
                    GlobalBusUtil.optBus().post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                }else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try {
                        // string() reads and closes the body, so the raw error text can be taken
                        // only once and is posted verbatim as the message.
                        val errMsg = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(errMsg))
                    }catch (e: Exception){
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<UserDetailsResponse?>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity,mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity,mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * The token sent for introspection is read from shared preferences under the spToken key. If
     * nothing is stored, the `!!` throws NullPointerException before any request is made. Client
     * id, secret and grant type come from AppConstants.
     */
    fun callGetValidateToken(mActivity: Activity, validateTokenBody: ValidateTokenBody, isLogin: Boolean = false) {

        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)

            apiInterface.getValidateToken(
                "${AppConstants.AUTH_BASE_URL+AppConstants.TOKEN_URL}/introspect",
            AppConstants.CLIENT_ID,
            AppConstants.CLIENT_SECRET,
            AppConstants.GRANT_TYPE,
            SPUtil.getString(mActivity, mActivity.getString(R.string.spToken))!!
            ).enqueue(object :
                retrofit2.Callback<ValidateTokenResponse?> {
                override fun onResponse(
                    call: Call<ValidateTokenResponse?>,
                    response: Response<ValidateTokenResponse?>
                ) {
                    if (response.isSuccessful) {
                        //We use event bus to show msg data from here to activity
                        val data = response.body()!!
                        GlobalBusUtil.optBus().post(data)
                    } else if(response.code() == 401){
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    } else {
                        // With isLogin set, any other failed status is reported as a missing user.
                        // The dialog is not dismissed in that branch.
                        if(isLogin){
                            GlobalBusUtil.optBus().post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                        }else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    }
                }

                override fun onFailure(call: Call<ValidateTokenResponse?>, t: Throwable) {
                    if(t is SocketTimeoutException)
                        showToast(mActivity,mActivity.getString(R.string.time_out))
                    else if(t is IOException)
                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            })

    }

}
