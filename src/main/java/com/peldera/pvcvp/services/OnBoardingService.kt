/*
 * Wraps the app's onboarding, sign-in, OTP, PIN, profile and vehicle HTTP calls. Each method gets
 * an ApiInterface, either from ApiClient.getClient() with an explicit header map from AppUtil or
 * from ApiClient.getApiInterfaceWithToken(mActivity), then enqueues the request asynchronously and
 * returns nothing useful. Results reach callers only as events posted on GlobalBusUtil.optBus(),
 * so a screen must subscribe and tell outcomes apart by the posted type: a response model,
 * ErrorResponse, AuthenticationResponse, KeyCloakErrorResponse or the bare String "TRUE". Network
 * failures show a toast and close the progress dialog through AppUtil. Some methods hand all
 * handling to named callback classes, several of which also receive this service.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.google.gson.Gson
import com.peldera.evcvp.api.body.RequestGenerateOtp
import com.peldera.evcvp.api.body.auth.OtpAuthRequestBody
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.PinResetBody
import com.peldera.pvcvp.api.body.auth.AddVehicleBody
import com.peldera.pvcvp.api.body.auth.AuthRequestBody
import com.peldera.pvcvp.api.body.onboarding.AddNewVehicleBody
import com.peldera.pvcvp.api.body.onboarding.ChassisNumberBody
import com.peldera.pvcvp.api.body.onboarding.CreateUserBody
import com.peldera.pvcvp.api.body.onboarding.DeleteProfile
import com.peldera.pvcvp.api.body.onboarding.EmailSentOtpBody
import com.peldera.pvcvp.api.body.onboarding.ForgotPinBody
import com.peldera.pvcvp.api.body.onboarding.ForgotPinVerifyOtpBody
import com.peldera.pvcvp.api.body.onboarding.ForgotResetPinBody
import com.peldera.pvcvp.api.body.onboarding.MobileNumberBody
import com.peldera.pvcvp.api.body.onboarding.RegisterVerifyOTPBody
import com.peldera.pvcvp.api.body.onboarding.RegistrationBody
import com.peldera.pvcvp.api.body.onboarding.UpdateRegistrationNumberBody
import com.peldera.pvcvp.api.body.onboarding.UpdateRegistrationNumberBodyNew
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.api.body.onboarding.VerifyEmailOtpBody
import com.peldera.pvcvp.api.body.onboarding.VerifyOtpBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.DeleteProfileResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.auth.AddVehicleAuthResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.auth.CreateUserRequest
import com.peldera.pvcvp.model.auth.Credential
import com.peldera.pvcvp.model.onboarding.ForgotPinResponse
import com.peldera.pvcvp.model.onboarding.ForgotPinVerifyOtpResponse
import com.peldera.pvcvp.model.onboarding.MobileNoOTPSendResponse
import com.peldera.pvcvp.model.onboarding.RegisterVerifyResponse
import com.peldera.pvcvp.model.onboarding.UpdateRegistrationNumberResponse
import com.peldera.pvcvp.model.onboarding.UserCheckResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.VerifyChassisResponse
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

/**
 * Apart from the two lateinit error fields, an instance keeps nothing between calls, because every
 * method obtains its ApiInterface when it is called.
 */
class OnBoardingService {

    /**
     * Assigned only in callCreateUser's 400 branch, just before the parsed value is posted. Other
     * callbacks declare a local val error, which shadows this field and leaves it unchanged.
     * Because it is lateinit, reading it before that branch has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var error: KeyCloakErrorResponse
    /**
     * Every inline callback in this class writes the failing response's error body here before
     * reading it. With several calls in flight, it holds the body from whichever response reached
     * its error branch last. It is lateinit, so reading it before any error branch has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Sends mobileNo inside RequestGenerateOtp with the getTokenMap headers. The expression body
     * yields enqueue's Unit result. GetOtpByMobileNoCallback receives this service as well as the
     * activity.
     */
    fun callGetOtpByMobileNo(mActivity: Activity, mobileNo: String) = ApiClient.getClient()
        .create(ApiInterface::class.java).generateLoginOtpNew(AppUtil.getTokenMap() , RequestGenerateOtp(mobileNo))
        .enqueue(GetOtpByMobileNoCallback(mActivity,this))

    /**
     * Exchanges an OTP at AUTH_BASE_URL + TOKEN_URL and posts the outcome. Success posts
     * AuthResponse and a 401 posts an AuthenticationResponse parsed from the body. When
     * showNoUserExists is true, any other code posts an ErrorResponse carrying no_user_exists;
     * otherwise it goes to HttpErrorUtil.
     */
    fun callGetAuthenticateUserByOtp(
        mActivity: Activity,
        authRequrestBody: OtpAuthRequestBody,
        showNoUserExists: Boolean = false
    ) {
        // Both branches below use this one interface; they differ only in the argument list passed
        // to getAuthenticateByOtp.
        val ai = ApiClient.getClient().create(ApiInterface::class.java)

        // Base URL and Endpoint
        val tokenUrl = AppConstants.AUTH_BASE_URL + AppConstants.TOKEN_URL

        // These numbers sign in with the "pwd" login type
        if (authRequrestBody.mobile_number == AppConstants.STATIC_USER
            || authRequrestBody.mobile_number == "+910000000001"
            || authRequrestBody.mobile_number == "+910000000002") {
            // Called with nine arguments: mobile_number and totp each appear twice, and the login
            // type is fixed to "pwd" instead of the body's login_type. Apart from that, both
            // callbacks in this method are identical, so a change to one has to be mirrored in the
            // other to keep both sign-in paths the same.
            ai.getAuthenticateByOtp(
                tokenUrl,
                authRequrestBody.mobile_number,
                authRequrestBody.client_id,
                authRequrestBody.client_secret,
                authRequrestBody.grant_type,
                "pwd",
                authRequrestBody.totp,
                authRequrestBody.mobile_number,
                authRequrestBody.totp,
            ).enqueue(
                object : Callback<AuthResponse> {
                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        // Logs the whole Retrofit Response at error level on every reply,
                        // including successful ones.
                        Log.e("====", "response : " + response)
                        if (response.isSuccessful) {
                            // isSuccessful covers codes 200 to 299. body()!! throws
                            // NullPointerException inside this callback when a 2xx reply has no
                            // body, for example a 204.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 401) {
                            // For a non-2xx Response, Retrofit supplies a non-null errorBody. It
                            // is stored in the shared field before it is parsed.
                            errorBody = response.errorBody()!!
                            try {
                                // A rejected OTP reaches subscribers as an AuthenticationResponse,
                                // not an ErrorResponse. This branch does not dismiss the dialog.
                                GlobalBusUtil.optBus().post(
                                    Gson().fromJson(errorBody.charStream(), AuthenticationResponse::class.java)
                                )
                            } catch (e: Exception) {
                                // Reached if reading or parsing the 401 body throws, such as a
                                // Gson syntax error on non-JSON text. The handler gets an empty
                                // URL string, while most later methods pass the request URL.
                                HttpErrorUtil(
                                    response.code(), mActivity, ""
                                ).handelErrorCode()
                            }
                        } else if (showNoUserExists)
                            // When showNoUserExists is true, every code other than 2xx and 401
                            // (for example 400 or 500) is reported as no_user_exists. This path
                            // neither closes the dialog nor calls HttpErrorUtil.
                            GlobalBusUtil.optBus().post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                        else {
                            // This fallback is the only response path in this callback that closes
                            // the progress dialog before HttpErrorUtil handles the code.
                            AppUtil.dismissDialog()
                            HttpErrorUtil(
                                response.code(), mActivity, ""
                            ).handelErrorCode()
                        }
                    }

                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        // SocketTimeoutException is tested first because it is a subclass of
                        // IOException. Swapping the checks would show internet_issue for timeouts
                        // as well.
                        if (t is SocketTimeoutException)
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        else if (t is IOException)
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        else
                            showToast(mActivity, "Something went wrong")
                        // Whichever of the three toasts was shown, the dialog is closed
                        // afterwards. Only this method's two failure handlers give a toast to
                        // throwables that are not IOExceptions.
                        AppUtil.dismissDialog()
                    }
                }
            )

        } else {
            // Call API
            ai.getAuthenticateByOtp(
                tokenUrl,
                authRequrestBody.client_id,
                authRequrestBody.client_secret,
                authRequrestBody.grant_type,
                authRequrestBody.login_type,
                authRequrestBody.totp,
                authRequrestBody.mobile_number
            ).enqueue(
                object : Callback<AuthResponse> {
                    // Same contract as the pwd branch: AuthResponse on 2xx, parsed
                    // AuthenticationResponse on 401, and otherwise the showNoUserExists choice.
                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        Log.e("====", "response : " + response)
                        if (response.isSuccessful) {
                            // This branch posts the same AuthResponse type as the pwd branch, so
                            // subscribers cannot tell which login type was used.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 401) {
                            errorBody = response.errorBody()!!
                            try {
                                GlobalBusUtil.optBus().post(
                                    Gson().fromJson(errorBody.charStream(), AuthenticationResponse::class.java)
                                )
                            } catch (e: Exception) {
                                HttpErrorUtil(
                                    response.code(), mActivity, ""
                                ).handelErrorCode()
                            }
                        } else if (showNoUserExists)
                            // As above, any code other than 2xx or 401 becomes no_user_exists when
                            // the flag is set, and the dialog stays open.
                            GlobalBusUtil.optBus().post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                        else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(
                                response.code(), mActivity, ""
                            ).handelErrorCode()
                        }
                    }

                    // Timeouts are checked before IOException for the same subclass reason as in
                    // the pwd branch.
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        if (t is SocketTimeoutException)
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        else if (t is IOException)
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        else
                            showToast(mActivity, "Something went wrong")
                        AppUtil.dismissDialog()
                    }
                }
            )
        }
    }

    /**
     * The result is handled only inside LoginAttemptsApiCallback. Nothing is posted from this method.
     */
    fun callLoginAttemptsAPI(mActivity: Activity, mobileNumber: String) = ApiClient.getClient()
        .create(ApiInterface::class.java).loginAttempt(AppUtil.getTokenMap(), mobileNumber)
        .enqueue(LoginAttemptsApiCallback(mActivity))

    /**
     * Sends the getOnBoardingTokenMap headers and AppConstants.OS. All outcome handling is in
     * AppSupportApiCallback, so nothing is posted here.
     */
    fun callAppSupportAPI(mActivity: Activity) {
        // Unlike most methods in this class, this one uses the onboarding header map.
        ApiClient.getClient().create(ApiInterface::class.java)
            .checkAppSupport(AppUtil.getOnBoardingTokenMap(),AppConstants.OS)
            .enqueue(AppSupportApiCallback(mActivity))
    }

    /**
     * Sends addNewVehicleBody through the authenticated interface and posts UserDetailsResponse on
     * 2xx. callNewGetUserDetailsWithRegNo and callAddNewVehicleAPI post the same type, so a
     * subscriber to it receives results from all three.
     */
    fun callAddVehicleAPI(mActivity: Activity, addNewVehicleBody: AddNewVehicleBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .addNewVehicle(addNewVehicleBody).enqueue(object : Callback<UserDetailsResponse> {
                override fun onResponse(
                    call: Call<UserDetailsResponse>,
                    response: Response<UserDetailsResponse>
                ) {
                    if (response.isSuccessful)
                        GlobalBusUtil.optBus().post(response.body()!!)
                    else if (response.code() == 400) {
                        // Only a 400 is read as text here; every other non-2xx code goes to the
                        // generic handler below.
                        errorBody = response.errorBody()!!
                        try {
                            // ResponseBody.string() reads the whole body and closes it, so a body
                            // can be consumed only once. The raw text is posted as it is, without
                            // parsing.
                            val error = errorBody.string()
                            GlobalBusUtil.optBus().post(ErrorResponse(error))
                        } catch (e: Exception) {
                            // Reached only if reading the body throws. The URL comes from the raw
                            // OkHttp request behind this response.
                            HttpErrorUtil(
                                response.code(), mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        // Unlike the 400 path, this fallback closes the progress dialog before
                        // handling the code.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(), mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }

                // A throwable that is neither a timeout nor an IOException gets no toast; the
                // dialog is still closed.
                override fun onFailure(call: Call<UserDetailsResponse>, t: Throwable) {
                    if (t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if (t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Creates the user with the getTokenMap headers plus two onboarding tokens supplied by the
     * caller. On 2xx it posts the bare String "TRUE", which callCreateUser, callForgotResetPinAPI
     * and callResetPinAPI also post. A String subscriber therefore cannot tell from the event
     * alone which call succeeded.
     */
    fun callCreateUserAPI(
        mActivity: Activity,
        body: CreateUserBody,
        onboardingToken: String,
        onboardingEmailToken: String
    ) {
        val ai = ApiClient.getClient().create(ApiInterface::class.java)
        val tokenMap = AppUtil.getTokenMap()
        // Both tokens are put into the map that getTokenMap returned, after its own entries.
        // HashMap put replaces any existing entry with the same key.
        tokenMap["X-Onboarding-Token"] = onboardingToken
        tokenMap["X-Onboarding-Email-Token"] = onboardingEmailToken
        ai.createUser(tokenMap, body).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful)
                        // The response body is not read on success; only the fixed marker is
                        // posted.
                        GlobalBusUtil.optBus().post("TRUE")
                    else if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            val error = errorBody.string()
                            // A 400 reaches subscribers as raw text in ErrorResponse.
                            // callCreateUser instead parses its 400 into KeyCloakErrorResponse.
                            GlobalBusUtil.optBus().post(ErrorResponse(error))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(), mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(), mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if (t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    // Closed in every failure case, including the one that shows no toast.
                    AppUtil.dismissDialog()
                }
            })
    }

    //New APIs
    //1. check if user exists or not with a given mobile no
    fun callCheckUser(mActivity: Activity, mobile: String){
        // Passes mobile as given, without the '+' to %2B replacement used by callSendOTPAPI and
        // callVerifyOTPAPI. On 2xx it posts UserCheckResponse.
        ApiClient.getApiInterfaceWithToken(mActivity).checkUserExitsOrNot(mobile).enqueue(object : Callback<UserCheckResponse>{
            override fun onResponse(
                call: Call<UserCheckResponse>,
                response: Response<UserCheckResponse>
            ) {
                if(response.isSuccessful)
                    GlobalBusUtil.optBus().post(response.body()!!)
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        // The raw 400 body text is posted; the dialog stays open on this path.
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    // Any code other than 2xx or 400 closes the dialog and goes to HttpErrorUtil
                    // with the request URL.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<UserCheckResponse>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }

        })
    }

    //2. create new user
    fun callCreateUser(mActivity: Activity, createUserRequest : CreateUserRequest) {
        // Sends createUserRequest to AUTH_BASE_URL + KEYCLOACK_USER_URL using the headers from
        // getAuthTokenMap(mActivity), not the getTokenMap headers used by callCreateUserAPI.
        val ai = ApiClient.getClient().create(ApiInterface::class.java)
        val headerMap: HashMap<String, String> =
            AppUtil.getAuthTokenMap(mActivity)
        // Call API
        ai.getCreateUser(
            AppConstants.AUTH_BASE_URL + AppConstants.KEYCLOACK_USER_URL,
            headerMap,
            createUserRequest
        ).enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A 2xx posts the bare String "TRUE", the same event as callCreateUserAPI.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post("TRUE")
                } else if (response.code() == 400) {
                    errorBody = response.errorBody()!!
                    try {
                        // Parsed into the class field rather than a local, so error keeps the last
                        // parsed value after this callback returns. Subscribers receive it as
                        // KeyCloakErrorResponse, not as ErrorResponse.
                        error = Gson().fromJson(
                            errorBody.charStream(),
                            KeyCloakErrorResponse::class.java
                        )
                        GlobalBusUtil.optBus().post(error)
                    } catch (e: Exception) {
                        // Reached if the 400 body is not valid JSON for KeyCloakErrorResponse or
                        // cannot be read.
                        HttpErrorUtil(
                            response.code(), mActivity, response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }  else if (response.code() == 500) {
                    // A 500 is reported as no_user_exists and a 404 as the fixed text "Resource
                    // Not Found", both wrapped in ErrorResponse. Neither branch closes the dialog
                    // or calls HttpErrorUtil.
                    GlobalBusUtil.optBus()
                        .post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                } else if (response.code() == 404) {
                    GlobalBusUtil.optBus()
                        .post(ErrorResponse("Resource Not Found"))
                } else {
                    // Codes other than 2xx, 400, 404 and 500 (for example 401 or 409) reach this
                    // fallback.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if (t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }
        })
    }

    //3. delete user profile
    fun callDeleteProfileAPI(mActivity: Activity, deleteProfile : DeleteProfile){
        // Deletes through the authenticated interface. On 2xx it posts
        // DeleteProfileResponse("TRUE") without reading the response body, and the actual 2xx code
        // is not forwarded.
        ApiClient.getApiInterfaceWithToken(mActivity).deleteUserProfile(deleteProfile).enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful)
                    GlobalBusUtil.optBus().post(DeleteProfileResponse("TRUE"))
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        // As elsewhere, a 400 is forwarded as raw text and the dialog is left
                        // open.
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    // Codes other than 2xx and 400 close the dialog and go to the generic handler
                    // with the request URL.
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }

        })
    }

    //4. update vehicle registration number
    fun callUpdateRegistrationNumberAPI(mActivity: Activity, body : UpdateRegistrationNumberBody){
        // Any 2xx posts UpdateRegistrationNumberResponse("TRUE", 200). A 201 or 204 reply still
        // posts code 200, because the real status is not copied.
        ApiClient.getApiInterfaceWithToken(mActivity).updateRegistrationNumber(body).enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful)
                    GlobalBusUtil.optBus().post(UpdateRegistrationNumberResponse("TRUE", 200))
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        // The raw 400 text goes out as ErrorResponse; the dialog is not closed on
                        // this path.
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }
        })
    }
    /**
     * Same response contract as callUpdateRegistrationNumberAPI, but sends vid as a separate
     * argument next to the new body type. Subscribers receive an identical
     * UpdateRegistrationNumberResponse and cannot tell which of the two calls produced it.
     */
    fun updateRegistrationNumberNewAPI(mActivity: Activity,vid : String, body : UpdateRegistrationNumberBodyNew){
        ApiClient.getApiInterfaceWithToken(mActivity).updateRegistrationNumberNew(vid,body).enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful)
                    // As in the older call, the posted code is the constant 200 whatever 2xx the
                    // server returned.
                    GlobalBusUtil.optBus().post(UpdateRegistrationNumberResponse("TRUE", 200))
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }
        })
    }

    //send email otp
    fun callSendEmailOTP(mActivity: Activity, body: EmailSentOtpBody) {
        // Uses getClient() with the getTokenMap headers. On 2xx it posts the ResponseBody itself,
        // so the subscriber has to read it, and can read it only once.
        ApiClient.getClient().create(ApiInterface::class.java)
            .sendEmailOTP(AppUtil.getTokenMap(), body).enqueue(
                object: Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful)
                        // body()!! throws NullPointerException if a 2xx reply has no body.
                        GlobalBusUtil.optBus().post(response.body()!!)
                    else if(response.code() == 400){
                        errorBody = response.errorBody()!!
                        try{
                            val error = errorBody.string()
                            GlobalBusUtil.optBus().post(ErrorResponse(error))
                        }catch (e : Exception){
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }else{
                        // Codes other than 2xx and 400 close the dialog before HttpErrorUtil runs.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if(t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if(t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            })
    }

    //verify email otp
    fun callVerifyEmailOTP(mActivity: Activity, body: VerifyEmailOtpBody) {
        // Only builds and enqueues the request; all outcome handling is in VerifyEmailOtpCallback,
        // which receives the activity but not this service.
        ApiClient.getClient().create(ApiInterface::class.java)
            .verifyEmailOTP(AppUtil.getTokenMap(), body)
            .enqueue(VerifyEmailOtpCallback(mActivity))
    }

    //register user otp verify
    fun callVerifyOtpNumber(mActivity: Activity, body: RegisterVerifyOTPBody) {
        // Sent with the getTokenMap headers, not the onboarding map used by callSendOTPAPI and
        // callVerifyOTPAPI. On 2xx it posts RegisterVerifyResponse.
        ApiClient.getClient().create(ApiInterface::class.java).verifyOtpNumber(AppUtil.getTokenMap(), body).enqueue(
            object: Callback<RegisterVerifyResponse> {
                override fun onResponse(call: Call<RegisterVerifyResponse>, response: Response<RegisterVerifyResponse>) {
                    if (response.isSuccessful)
                        GlobalBusUtil.optBus().post(response.body()!!)
                    else if(response.code() == 400){
                        errorBody = response.errorBody()!!
                        try{
                            val error = errorBody.string()
                            // A 400 body is posted as raw text in ErrorResponse.
                            GlobalBusUtil.optBus().post(ErrorResponse(error))
                        }catch (e : Exception){
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }else{
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<RegisterVerifyResponse>, t: Throwable) {
                    if(t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if(t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            }
        )
    }

    //get user details with registration number
    fun callNewGetUserDetailsWithRegNo(mActivity: Activity, body: RegistrationBody) {
        // Sends the registration body with the getOnBoardingTokenMap headers and posts
        // UserDetailsResponse on 2xx.
        ApiClient.getClient().create(ApiInterface::class.java).getNewUserDetailsWithRegNo(
            AppUtil.getOnBoardingTokenMap(), body).enqueue(
                object : Callback<UserDetailsResponse> {
                    override fun onResponse(call: Call<UserDetailsResponse>, response: Response<UserDetailsResponse>) {
                        if (response.isSuccessful)
                            GlobalBusUtil.optBus().post(response.body()!!)
                        else if(response.code() == 400){
                            errorBody = response.errorBody()!!
                            try{
                                val error = errorBody.string()
                                GlobalBusUtil.optBus().post(ErrorResponse(error))
                            }catch (e : Exception){
                                // This is the only catch branch in the class that closes the
                                // dialog when reading a 400 body throws.
                                AppUtil.dismissDialog()
                                HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                            }
                        }else{
                            AppUtil.dismissDialog()
                            // Codes other than 2xx and 400 close the dialog and go to the generic
                            // handler.
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }

                    override fun onFailure(call: Call<UserDetailsResponse>, t: Throwable) {
                        if(t is SocketTimeoutException)
                            showToast(mActivity, mActivity.getString(R.string.time_out))
                        else if(t is IOException)
                            showToast(mActivity, mActivity.getString(R.string.internet_issue))
                        AppUtil.dismissDialog()
                    }
                }
            )
    }

    //send otp to mobile number
    fun callSendOTPAPI(mActivity: Activity, mobile_number: String, isLongerOtp: Boolean) =
        ApiClient.getClient().create(ApiInterface::class.java).sendOTP(AppUtil.getOnBoardingTokenMap(), mobile_number.replace("+","%2B"), MobileNumberBody(isLongerOtp)).enqueue(object : Callback<ResponseBody>{

            // Before the call, each '+' in mobile_number was replaced with %2B, the
            // percent-encoded form of '+'. For example, a number beginning "+" is sent beginning
            // "%2B". isLongerOtp is sent as the request body inside MobileNumberBody. On 2xx this
            // posts MobileNoOTPSendResponse("TRUE").
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.isSuccessful)
                    GlobalBusUtil.optBus().post(MobileNoOTPSendResponse("TRUE"))
                else if(response.code() == 404){
                    // A 404 is checked before the 400 branch and posted as the fixed text
                    // "Resource Not Found"; the dialog stays open.
                    GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                } else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        // A 400 body is forwarded as raw text.
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(),mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                // Closed after any failure toast, and also after a throwable that gets no toast.
                AppUtil.dismissDialog()
            }

        })

    /**
     * Applies the same '+' to %2B replacement as callSendOTPAPI, so both requests carry the number
     * encoded the same way. VerifyOtpApiCallback handles every outcome.
     */
    fun callVerifyOTPAPI(mActivity: Activity, mobile_number: String, body: VerifyOtpBody) =
        ApiClient.getClient().create(ApiInterface::class.java).verifyOTP(AppUtil.getOnBoardingTokenMap(), mobile_number.replace("+","%2B"), body).enqueue(
            VerifyOtpApiCallback(mActivity)
        )

    /**
     * Sends forgotPinBody with the getTokenMap headers. On 2xx it posts
     * ForgotPinVerifyOtpResponse; a 400 posts raw text in ErrorResponse.
     */
    fun callForgotPinVerifyOtpAPI(mActivity: Activity, forgotPinBody: ForgotPinVerifyOtpBody) =
        ApiClient.getClient().create(ApiInterface::class.java).forgotPinVerifyOTP(AppUtil.getTokenMap(), forgotPinBody).enqueue(object : Callback<ForgotPinVerifyOtpResponse>{
            override fun onResponse(
                call: Call<ForgotPinVerifyOtpResponse>,
                response: Response<ForgotPinVerifyOtpResponse>
            ) {
                if (response.isSuccessful)
                    GlobalBusUtil.optBus().post(response.body()!!)
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    // Codes other than 2xx and 400 close the dialog and call HttpErrorUtil with
                    // the request URL.
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ForgotPinVerifyOtpResponse>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }

        })

    /**
     * Sends the new PIN with forgotPinToken in an X-Forgot-Pin-Token header, added to the map
     * returned by getTokenMap. On 2xx it posts the bare String "TRUE".
     */
    fun callForgotResetPinAPI(mActivity: Activity, body: ForgotResetPinBody, forgotPinToken: String){

        val tokenMap = AppUtil.getTokenMap()
        // Written after getTokenMap's own entries, so it replaces any entry of the same name.
        tokenMap["X-Forgot-Pin-Token"] = forgotPinToken
        ApiClient.getClient().create(ApiInterface::class.java).newResetPin(tokenMap, body).enqueue(
            object : Callback<ResponseBody>{
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful)
                        GlobalBusUtil.optBus().post("TRUE")
                    else if(response.code() == 400){
                        errorBody = response.errorBody()!!
                        try{
                            val error = errorBody.string()
                            // The raw 400 text is posted and the dialog is left open.
                            GlobalBusUtil.optBus().post(ErrorResponse(error))
                        }catch (e : Exception){
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }else{
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if(t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if(t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }

            }
        )
    }

    /**
     * Sends client_id, client_secret, password, username and grant_type from the body to
     * AUTH_BASE_URL + TOKEN_URL, the endpoint callGetAuthenticateUserByOtp uses. On 2xx it posts
     * AddVehicleAuthResponse. The 401 and showNoUserExists handling match that method, except that
     * the fallback handler gets the request URL and throwables that are not IOExceptions show no
     * toast.
     */
    fun callAddVehicleGetAuthenticateUser(mActivity: Activity, authRequrestBody: AuthRequestBody, showNoUserExists: Boolean = false) {
        val ai = ApiClient.getClient().create(ApiInterface::class.java)

        // Base URL and Endpoint
        val tokenUrl = AppConstants.AUTH_BASE_URL + AppConstants.TOKEN_URL

        ai.getAddVehicleAuthenticate(
            tokenUrl,
            authRequrestBody.client_id,
            authRequrestBody.client_secret,
            authRequrestBody.password,
            authRequrestBody.username,
            authRequrestBody.grant_type,
        ).enqueue(
            object : Callback<AddVehicleAuthResponse> {
                override fun onResponse(call: Call<AddVehicleAuthResponse>, response: Response<AddVehicleAuthResponse>) {
                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else if (response.code() == 401) {
                        // The 401 body is parsed as AuthenticationResponse, the same type the OTP
                        // sign-in posts, so a subscriber to it receives rejections from both
                        // methods.
                        errorBody = response.errorBody()!!
                        try {
                            GlobalBusUtil.optBus().post(
                                Gson().fromJson(errorBody.charStream(), AuthenticationResponse::class.java)
                            )
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(), mActivity, response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else if (showNoUserExists)
                        // When showNoUserExists is true, any code other than 2xx and 401 becomes
                        // no_user_exists, and the dialog stays open.
                        GlobalBusUtil.optBus().post(ErrorResponse(mActivity.getString(R.string.no_user_exists)))
                    else {
                        AppUtil.dismissDialog()
                        // Reached only when showNoUserExists is false and the code is neither 2xx
                        // nor 401.
                        HttpErrorUtil(
                            response.code(), mActivity, response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<AddVehicleAuthResponse>, t: Throwable) {
                    if (t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if (t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            }
        )
    }

    fun callGetUserVerified(mActivity: Activity, forgotPinBody: ForgotPinBody) {
        // Sends forgotPinBody with the getTokenMap headers. On 2xx it posts ForgotPinResponse; a
        // 400 posts raw text in ErrorResponse.
        ApiClient.getClient().create(ApiInterface::class.java).forgotPin(AppUtil.getTokenMap(), forgotPinBody).enqueue(
            object : Callback<ForgotPinResponse> {
                override fun onResponse(call: Call<ForgotPinResponse>, response: Response<ForgotPinResponse>) {
                    if (response.isSuccessful)
                        GlobalBusUtil.optBus().post(response.body()!!)
                    else if(response.code() == 400){
                        errorBody = response.errorBody()!!
                        try{
                            val error = errorBody.string()
                            GlobalBusUtil.optBus().post(ErrorResponse(error))
                        }catch (e : Exception){
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }else{
                        AppUtil.dismissDialog()
                        // Codes other than 2xx and 400 close the dialog before the generic handler
                        // runs.
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<ForgotPinResponse>, t: Throwable) {
                    if(t is SocketTimeoutException)
                        showToast(mActivity, mActivity.getString(R.string.time_out))
                    else if(t is IOException)
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            }
        )
    }

    /**
     * Sends body through the authenticated interface; GetUserDetailsWithMobileCallback receives
     * this service and does all the handling.
     */
    fun callGetUserDetailsWithMobile(mActivity: Activity, body: UserProfileBody) {
        ApiClient.getApiInterfaceWithToken(mActivity).getUserDetailsAPI(body).enqueue(GetUserDetailsWithMobileCallback(mActivity,this))
    }

    fun callMySpaceGetUserDetailsWithMobile(mActivity: Activity, body: UserProfileBody) {
        // Same shape as callGetUserDetailsWithMobile, but uses the MySpace endpoint and its own
        // callback, which also receives this service.
        ApiClient.getApiInterfaceWithToken(mActivity).getMySpaceUserDetailsAPI(body).enqueue(MySpaceGetUserDetailsWithMobileCallback(mActivity,this))
    }

    /**
     * Resets the PIN through the authenticated interface, with no extra token header. On 2xx it
     * posts the bare String "TRUE", the same event as callForgotResetPinAPI.
     */
    fun callResetPinAPI(mActivity: Activity, body: PinResetBody) =
        ApiClient.getApiInterfaceWithToken(mActivity).resetPin(body).enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.isSuccessful)
                    GlobalBusUtil.optBus().post("TRUE")
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try {
                        val error = errorBody.string()
                        // A 400 is forwarded as raw text; the dialog is left open.
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code() , mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code() , mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }

        })

   /**
    * Fetches the user named username from AUTH_BASE_URL + KEYCLOACK_USER_URL; GetUserApiCallback
    * handles the result.
    */
   fun callGetUserAPI(mActivity: Activity, username: String, accessToken: String = "") {
        val ai = ApiClient.getClient().create(ApiInterface::class.java)

        // Headers for the API request
        val headerMap: HashMap<String, String> = if (accessToken == "")
            // An empty accessToken, the default, selects the stored headers from
            // getAuthTokenMap(mActivity).
            AppUtil.getAuthTokenMap(mActivity)
        else {
            // Any other token builds a map holding only the Authorization header, so none of the
            // stored headers are sent. For example, accessToken "abc" gives Authorization =
            // "Bearer abc".
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer $accessToken"
            map
        }

        // Call API
        ai.getUserDetails(
            AppConstants.AUTH_BASE_URL + AppConstants.KEYCLOACK_USER_URL,
            headerMap,
            username
        ).enqueue(GetUserApiCallback(mActivity))
    }

    /**
     * Sends the chassis body with the getTokenMap headers. On 2xx it posts VerifyChassisResponse;
     * a 400 posts raw text in ErrorResponse.
     */
    fun callVerifyChassisNumberAPI(mActivity: Activity, body: ChassisNumberBody) =
        ApiClient.getClient().create(ApiInterface::class.java).verifyChassisNumber(AppUtil.getTokenMap(), body).enqueue(object : Callback<VerifyChassisResponse>{
            override fun onResponse(
                call: Call<VerifyChassisResponse>,
                response: Response<VerifyChassisResponse>
            ) {
                if (response.isSuccessful)
                    GlobalBusUtil.optBus().post(response.body()!!)
                else if(response.code() == 400){
                    errorBody = response.errorBody()!!
                    try{
                        val error = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    }catch (e : Exception){
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }else{
                    AppUtil.dismissDialog()
                    // Codes other than 2xx and 400 close the dialog and call HttpErrorUtil.
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<VerifyChassisResponse>, t: Throwable) {
                if(t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if(t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }

        })

    /**
     * Header choice works as in callGetUserAPI. The URL is AUTH_BASE_URL + KEYCLOACK_USER_URL +
     * "/" + user_id + RESET_PASS_URL, with user_id concatenated without escaping. For example,
     * user_id "u1" gives the user URL, then "/u1", then RESET_PASS_URL. ResetPasswordApiCallback
     * handles the outcome.
     */
    fun callResetPasswordAPI(mActivity: Activity, authRequrestBody: Credential, user_id: String, accessToken: String = "") {
        val ai = ApiClient.getClient().create(ApiInterface::class.java)

        // Headers for the API request
        val headerMap: HashMap<String, String> = if (accessToken == "")
            // An empty accessToken uses the stored header map; any other value sends only the
            // Bearer header built below.
            AppUtil.getAuthTokenMap(mActivity)
        else {
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer $accessToken"
            map
        }

        // Call API
        ai.resetPassword(
            AppConstants.AUTH_BASE_URL + AppConstants.KEYCLOACK_USER_URL + "/" + user_id
                    + AppConstants.RESET_PASS_URL,
            headerMap,
            authRequrestBody
        ).enqueue(
            ResetPasswordApiCallback(mActivity)
        )
    }

    /**
     * Header choice works as in callGetUserAPI. Sends addVehicleBody to AUTH_BASE_URL +
     * KEYCLOACK_USER_URL + "/" + user_id, held in tokenUrl. On 2xx it posts UserDetailsResponse.
     */
    fun callAddNewVehicleAPI(mActivity: Activity, user_id: String, addVehicleBody: AddVehicleBody, accessToken: String = "") {
        val ai = ApiClient.getClient().create(ApiInterface::class.java)

        // Headers for the API request
        val headerMap: HashMap<String, String> = if (accessToken == "")
            // An empty accessToken selects getAuthTokenMap(mActivity); otherwise only the
            // Authorization Bearer header is sent.
            AppUtil.getAuthTokenMap(mActivity)
        else {
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer $accessToken"
            map
        }

        // Base URL and Endpoint
        val tokenUrl = AppConstants.AUTH_BASE_URL + AppConstants.KEYCLOACK_USER_URL + "/" + user_id

        // Call API
        ai.addVehicles(
            tokenUrl,
            headerMap,
            addVehicleBody
        ).enqueue(object : Callback<UserDetailsResponse> {
            override fun onResponse(
                call: Call<UserDetailsResponse>,
                response: Response<UserDetailsResponse>
            ) {
                if (response.isSuccessful)
                    // body()!! throws NullPointerException if a 2xx reply has no body.
                    GlobalBusUtil.optBus().post(response.body()!!)
                else if (response.code() == 400) {
                    errorBody = response.errorBody()!!
                    try {
                        val error = errorBody.string()
                        // A 400 is forwarded as raw text in ErrorResponse; the dialog stays open.
                        GlobalBusUtil.optBus().post(ErrorResponse(error))
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(), mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<UserDetailsResponse>, t: Throwable) {
                if (t is SocketTimeoutException)
                    showToast(mActivity, mActivity.getString(R.string.time_out))
                else if (t is IOException)
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                // As in the other handlers, the dialog closes whether or not a toast was shown.
                AppUtil.dismissDialog()
            }
        })
    }
}
