/*
 * Sends backend requests asynchronously through Retrofit and reports each outcome by posting an
 * object to the global event bus instead of returning it. Each method builds a Call, either from
 * ApiClient.getApiInterfaceWithToken or from a plain client with an explicitly passed header map,
 * then enqueues it. In the callback it posts the parsed body, sometimes wrapped in a holder type,
 * to GlobalBusUtil.optBus(). In most methods a network failure shows a toast chosen by exception
 * type and dismisses the shared progress dialog through AppUtil; a 404 or 400 usually becomes a
 * posted ErrorResponse, and other HTTP codes go to HttpErrorUtil. Several calls read the vehicle
 * id stored in shared preferences under R.string.spVid, so that value must be saved before they
 * run.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.evcvp.api.body.PUCReminder.PUCDetailsRequest
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RegisterDeviceBody
import com.peldera.pvcvp.api.body.ShareBody
import com.peldera.pvcvp.api.body.onboarding.EmailVerifyOtpBody
import com.peldera.pvcvp.api.body.onboarding.SendOtpBody
import com.peldera.pvcvp.api.body.onboarding.UpdateUserDetailsBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.RegisterDeviceResponse
import com.peldera.pvcvp.model.RegisterExpDeviceResponse
import com.peldera.pvcvp.model.RegisteredList
import com.peldera.pvcvp.model.ShareTokenResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponseItem
import com.peldera.pvcvp.model.onboarding.AddressResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.pucandinsurance.InsuranceResponse
import com.peldera.pvcvp.model.pucandinsurance.PUCResponse
import com.peldera.pvcvp.model.streaming.DeviceStatusResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.trip.NavigationVehicleStateResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every method returns before its response arrives, and callers receive results only by
 * subscribing to the bus. Subscribers tell results apart by the posted class, for example
 * PUCResponse versus InsuranceResponse, or by the fields of an ErrorResponse, because several
 * methods post that same type.
 */
class VehicleService {

    //Share token API
    fun callGetTokenAPI(mActivity: Activity, body: ShareBody) {

        // Creates an interface from the plain client and supplies the auth headers itself through
        // getAuthTokenMap, instead of using the token-aware interface that most later methods use.
        val service = ApiClient.getClient().create(ApiInterface::class.java)
        // The !! on the stored vehicle id throws NullPointerException synchronously, before any
        // request is sent, when nothing has been saved under spVid.
        val call = service.getShareToken(
            AppUtil.getAuthTokenMap(mActivity),
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!, body
        )
        // Retrofit's default Android callback executor runs onFailure and onResponse on the main
        // thread, so the toasts and dialog dismissal here run on the UI thread.
        call.enqueue(object : retrofit2.Callback<ShareTokenResponse> {
            override fun onFailure(call: Call<ShareTokenResponse>, t: Throwable) {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first;
                // with the checks swapped, a timeout would show the generic internet message. Any
                // other Throwable, such as a body-conversion error, shows no toast but still
                // reaches the dismissal below.
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Runs on every failure path, whatever the exception type, so the progress dialog
                // does not stay on screen after a transport error.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ShareTokenResponse>,
                response: Response<ShareTokenResponse>
            ) {
                // isSuccessful covers codes 200 through 299. A success with no body, such as 204,
                // makes the !! throw inside the callback.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    AppUtil.dismissDialog()
                    // Any other non-2xx code first dismisses the dialog and then hands
                    // HttpErrorUtil the status code, the Activity and the request URL, which is
                    // read from the raw OkHttp response.
                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }
        })
    }

    //Vehicle Health API
    fun callVehicleHealthAPI(mActivity: Activity, vehicle_id: String) {

        // Requests health for the vehicle id stored in shared preferences; the !! throws before
        // enqueue when no id is stored.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getVehicleHealth(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!
        )
        call.enqueue(object : Callback<VehicleHealthResponse> {
            override fun onFailure(call: Call<VehicleHealthResponse>, t: Throwable) {
                // Same timeout-before-IOException ordering as the other callbacks, then the dialog
                // is dismissed.
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    println("Jordan----health")
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<VehicleHealthResponse>,
                response: Response<VehicleHealthResponse>
            ) {
                // On success the VehicleHealthResponse body is posted as is; a 404 gets the
                // generic ErrorResponse, and other codes dismiss the dialog and go to
                // HttpErrorUtil.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //Device status API
    fun callCheckDeviceStatusAPI(mActivity: Activity) {

        // Queries device status for the stored vehicle id; the !! throws synchronously when no id
        // is stored.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).checkDeviceStatus(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!
        )
        call.enqueue(object : Callback<DeviceStatusResponse> {
            override fun onFailure(call: Call<DeviceStatusResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<DeviceStatusResponse>,
                response: Response<DeviceStatusResponse>
            ) {
                // Follows the shared three-way split: the body on 2xx, the generic ErrorResponse
                // on 404, and HttpErrorUtil for everything else.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //PUC details API
    fun callGetPUCAPI(mActivity: Activity, pUCDetailsRequest: PUCDetailsRequest) {

        // Sends the caller's PUCDetailsRequest unchanged as the request argument; unlike the
        // id-based calls, this one reads nothing from shared preferences.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getPUCDetails(
            pUCDetailsRequest
        )
        call.enqueue(object : Callback<PUCResponse> {
            override fun onFailure(call: Call<PUCResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<PUCResponse>,
                response: Response<PUCResponse>
            ) {
                // The body is read into a local before posting; the !! still throws if a 2xx
                // carries no body.
                if (response.isSuccessful) {
                    val s = response.body()!!
                    GlobalBusUtil.optBus().post(s)
                } else if (response.code() == 404) {
                    // The extra arguments 0 and "getPUCDetails" tag this 404, so a subscriber that
                    // also receives the insurance 404 can tell which lookup failed.
                    val errorResponse = ErrorResponse("Resource Not Found", 0, "getPUCDetails")
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //Insurance details API
    fun callGetInsuranceAPI(mActivity: Activity, chassisNumber: PUCDetailsRequest) {

        // Takes the same PUCDetailsRequest type as the PUC call and forwards it to
        // getInsuranceDetails.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getInsuranceDetails(
            chassisNumber
        )
        call.enqueue(object : Callback<InsuranceResponse> {
            override fun onFailure(call: Call<InsuranceResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<InsuranceResponse>,
                response: Response<InsuranceResponse>
            ) {
                if (response.isSuccessful) {
                    val s = response.body()!!
                    GlobalBusUtil.optBus().post(s)
                } else if (response.code() == 404) {
                    // Tagged with "getInsuranceDetails", which mirrors the PUC branch so the two
                    // 404 events stay distinguishable on the bus.
                    val errorResponse = ErrorResponse("Resource Not Found", 0, "getInsuranceDetails")
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //Register device API
    fun callRegisterFCMAPI(mActivity: Activity, body: RegisterDeviceBody) {

        val call = ApiClient.getApiInterfaceWithToken(mActivity).registerDeviceFCM(
            body
        )
        // The server returns a bare list of RegisteredList. On success it is wrapped in
        // RegisterDeviceResponse so that subscribers match a dedicated type instead of a generic
        // ArrayList, whose element type is erased at runtime.
        call.enqueue(object : Callback<ArrayList<RegisteredList>> {
            override fun onFailure(call: Call<ArrayList<RegisteredList>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // A transport failure shows a toast and dismisses the dialog, but nothing is
                // posted, so a subscriber waiting for RegisterDeviceResponse gets no event.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<RegisteredList>>,
                response: Response<ArrayList<RegisteredList>>
            ) {
                // Every non-2xx code, including 404 and 500, posts a RegisterDeviceResponse built
                // with its no-argument constructor. That path neither dismisses the dialog nor
                // calls HttpErrorUtil.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(RegisterDeviceResponse(response.body()!!))
                } else {
                    GlobalBusUtil.optBus().post(RegisterDeviceResponse())
                }
            }
        })
    }

    //Register device API
    fun callRegisterExpFCMAPI(mActivity: Activity, body: RegisterDeviceBody) {

        // Has the same structure as callRegisterFCMAPI but calls registerExpDeviceFCM, and its
        // results are wrapped in RegisterExpDeviceResponse, so the two registrations reach
        // different subscribers.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).registerExpDeviceFCM(body)
        call.enqueue(object : Callback<ArrayList<RegisteredList>> {
            override fun onFailure(call: Call<ArrayList<RegisteredList>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<RegisteredList>>,
                response: Response<ArrayList<RegisteredList>>
            ) {
                // Any non-2xx reply posts a RegisterExpDeviceResponse built with its no-argument
                // constructor, without HttpErrorUtil or dialog dismissal.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(RegisterExpDeviceResponse(response.body()!!))
                } else {
                    GlobalBusUtil.optBus().post(RegisterExpDeviceResponse())
                }
            }
        })
    }

    //Vehicle State API
    fun callVehicleStateAPI(mActivity: Activity, vehicle_id: String) {

        // Uses the vehicle id stored under spVid as the path argument; a missing stored id throws
        // here, before the call is queued.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getVehicleState(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!
        )
        call.enqueue(object : Callback<VehicleStateResponse> {
            override fun onFailure(call: Call<VehicleStateResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    println("Jordan----state")
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<VehicleStateResponse>,
                response: Response<VehicleStateResponse>
            ) {
                // A 2xx reply posts VehicleStateResponse, and a 404 posts the generic
                // ErrorResponse; both paths leave the dialog open.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    "" + response.code()
                    // For remaining codes the dialog is dismissed before HttpErrorUtil runs, which
                    // matches the other methods.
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

    //Navigation vehicle state API
    fun callNavigationVehicleStateAPI(mActivity: Activity, vehicle_id: String) {

        // Passes the vehicle_id argument straight to getNavigationVehicleState and does not read
        // shared preferences, so the caller chooses the vehicle.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getNavigationVehicleState(vehicle_id)
        call.enqueue(object : Callback<NavigationVehicleStateResponse> {
            override fun onFailure(call: Call<NavigationVehicleStateResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<NavigationVehicleStateResponse>,
                response: Response<NavigationVehicleStateResponse>
            ) {
                // The NavigationVehicleStateResponse body is posted directly; it is a different
                // class from VehicleStateResponse, so each has its own subscribers.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //Get feature List API
    fun callGetFeatureList(mActivity: Activity, vehicle_id: String) {

        // Uses the caller's vehicle_id as given to fetch that vehicle's feature list.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getFeatureList(vehicle_id)

        call.enqueue(object : Callback<ArrayList<FeatureListResponseItem>> {
            override fun onFailure(call: Call<ArrayList<FeatureListResponseItem>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<FeatureListResponseItem>>,
                response: Response<ArrayList<FeatureListResponseItem>>
            ) {
                // The raw list is wrapped in FeatureListResponse before posting, so subscribers
                // receive a single typed event rather than a bare ArrayList.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(FeatureListResponse(response.body()!!))
                } else if (response.code() == 404) {
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //Device Wake Up API
    fun callDeviceWakeUpAPI(mActivity: Activity, isShow: Boolean = true) {

        // isShow defaults to true; passing false sends the request but posts nothing when it
        // completes.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).deviceWakeUp(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!
        )

        call.enqueue(object : Callback<DeviceWakeUpResponse> {
            // No branch of this handler acts on the exception, so a failure shows no toast, leaves
            // the dialog untouched and posts no event.
            override fun onFailure(call: Call<DeviceWakeUpResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                } else if (t is IOException) {
                }
            }

            override fun onResponse(
                call: Call<DeviceWakeUpResponse>,
                response: Response<DeviceWakeUpResponse>
            ) {
                // Runs for every HTTP status, success or error. It posts a newly constructed
                // DeviceWakeUpResponse instead of the parsed body, so subscribers learn only that
                // the server answered.
                if (isShow) {
                    GlobalBusUtil.optBus().post(DeviceWakeUpResponse())
                }
            }
        })
    }

    //Device Wake Up API
    fun callDeviceWakeUpAPIWithId(mActivity: Activity, id: String) {

        // Sends the stored vehicle id together with the caller's id; the !! throws when no vehicle
        // id is stored.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).deviceWakeUpWithId(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!, id
        )

        call.enqueue(object : Callback<DeviceWakeUpResponse> {
            // As in callDeviceWakeUpAPI, a transport failure has no visible effect and posts
            // nothing.
            override fun onFailure(call: Call<DeviceWakeUpResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                } else if (t is IOException) {
                }
            }

            override fun onResponse(
                call: Call<DeviceWakeUpResponse>,
                response: Response<DeviceWakeUpResponse>
            ) {
                // Posts on every HTTP status, with no isShow switch and without reading the
                // response body.
                GlobalBusUtil.optBus().post(DeviceWakeUpResponse())
            }
        })
    }

    //Email send OTP API
    fun callSendOTPCodeEmail(mActivity: Activity, body: SendOtpBody){
        // Sends the SendOtpBody through the token-aware interface.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).sendOtpOnEmail(
            body
        )

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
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
                // On success the raw OkHttp ResponseBody is posted. It is a one-shot stream, so
                // only one subscriber can read its contents.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 400) {
                    // Stores the 400 error body in the errorBody field shared with
                    // callUpdateUserProfile. string() consumes the stream and can throw, in which
                    // case the catch falls back to HttpErrorUtil. This path does not dismiss the
                    // dialog.
                    errorBody = response.errorBody()!!
                    try {
                        val errorResponse = ErrorResponse(errorBody.string())
                        GlobalBusUtil.optBus().post(errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }
        })
    }

    /**
     * This lateinit holder is assigned only in the 400 branches of callSendOTPCodeEmail and
     * callUpdateUserProfile. Reading it before either has run throws
     * UninitializedPropertyAccessException, and overlapping calls overwrite each other's value.
     */
    lateinit var errorBody: ResponseBody
    //Email verify OTP API
    fun callVerifyOTPCodeEmail(mActivity: Activity, body: EmailVerifyOtpBody){
        // Sends the EmailVerifyOtpBody through the token-aware interface.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).verifyOtpOnEmail(
            body
        )

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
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
                // Both success and 400 post an ErrorResponse carrying the same msg text, so a
                // subscriber must branch on statusCode (200 or 400) to know whether verification
                // passed.
                if (response.isSuccessful) {
                    val errorResponse = ErrorResponse()
                    errorResponse.msg = "VERIFY OTP SUCCESS"
                    errorResponse.statusCode = 200
                    GlobalBusUtil.optBus().post(errorResponse)
                } else if (response.code() == 400) {
                    val errorResponse = ErrorResponse()
                    errorResponse.msg = "VERIFY OTP SUCCESS"
                    errorResponse.statusCode = 400
                    GlobalBusUtil.optBus().post(errorResponse)
                } else if (response.code() == 404) {
                    // A 404 posts the message-only ErrorResponse, whose statusCode is whatever
                    // that constructor sets rather than 200 or 400.
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    AppUtil.dismissDialog()
                    // For other codes the message embeds the status, so a 500 yields "Error~500".
                    // The event is posted after the dialog is dismissed and before HttpErrorUtil
                    // runs, so both the subscriber and the error utility react.
                    val errorResponse = ErrorResponse("Error~"+response.code())
                    GlobalBusUtil.optBus().post(errorResponse)
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }
        })
    }

    //Pin Code Details API
    fun callPinCodeAPI(mActivity: Activity, pinCode: String) {
        // Builds the call from the plain client with AppUtil.getTokenMap(), which takes no
        // Activity, unlike the getAuthTokenMap headers used in callGetTokenAPI and
        // callUserProfileImageUpload.
        val call = ApiClient.getClient().create(ApiInterface::class.java)
            .getAddressFromPinCode(
                AppUtil.getTokenMap(),
                pinCode
            )

        call.enqueue(object : Callback<AddressResponse> {
            override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<AddressResponse>,
                response: Response<AddressResponse>
            ) {
                // On success the AddressResponse body is posted for the subscriber to fill in
                // address fields.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 404) {
                    // On 404 the server's own error text is posted with code 1001 instead of a
                    // fixed message. The !! throws if the 404 carries no error body, and string()
                    // consumes the stream.
                    val body = response.errorBody()
                    val error = body!!.string()
                    val errorResponse = ErrorResponse(error, 1001)
                    GlobalBusUtil.optBus().post(errorResponse)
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

    //Update user profile API
    fun callUpdateUserProfile(mActivity: Activity, body: UpdateUserDetailsBody, vid: String){
        // The vehicle id comes from the vid argument rather than from shared preferences.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).updateUserProfile(
            vid, body
        )

        call.enqueue(object : Callback<UserDetailsResponse> {
            override fun onFailure(call: Call<UserDetailsResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<UserDetailsResponse>,
                response: Response<UserDetailsResponse>
            ) {
                // A 2xx reply posts the UserDetailsResponse body.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else if (response.code() == 400) {
                    // Reuses the shared errorBody field. A failure while reading it falls back to
                    // HttpErrorUtil, and the dialog is left open on this path.
                    errorBody = response.errorBody()!!
                    try {
                        val errorResponse = ErrorResponse(errorBody.string())
                        GlobalBusUtil.optBus().post(errorResponse)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                } else if (response.code() == 404) {
                    // A 404 gets the fixed-message ErrorResponse, so it reaches the same
                    // subscribers as the 400 case but with a different message.
                    val errorResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(errorResponse)
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }
        })
    }

    //Upload User Profile Image
    fun callUserProfileImageUpload(
        mActivity: Activity,
        file: RequestBody,
        filaName: String
    ) {
        // The upload target is AppConstants.USERPROFILE_PIC_URL with filaName appended exactly as
        // given, no separator added, so any slash must already be part of one of them.
        val call = ApiClient.getClient().create(ApiInterface::class.java)
            .uploadUserProfileImage(
                AppConstants.USERPROFILE_PIC_URL + filaName,
                AppUtil.getAuthTokenMap(mActivity),
                file
            )

        // The body of a successful upload is not read; only the status code decides what happens
        // next.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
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
                    // Success is announced by posting the plain String "SUCCESS", so only
                    // subscribers registered for String events receive it.
                    GlobalBusUtil.optBus().post("SUCCESS")
                } else {
                    // Every non-2xx status, including 404, dismisses the dialog and is handed to
                    // HttpErrorUtil; no ErrorResponse is posted for uploads.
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
