/*
 * Declares the Retrofit service behind the app's HTTP calls. Each abstract method maps to one
 * request, with its verb, relative path, headers, query, form fields and body taken from the
 * annotations, and Retrofit's generated proxy returns a Call that has not yet run; the caller runs
 * it with execute or enqueue. Relative paths resolve against the base URL of the Retrofit instance
 * that creates the proxy, while methods taking @Url send to the address given, which is how the
 * token endpoint and the Keycloak admin user endpoints are reached. Many endpoints are declared
 * more than once, either to parse one reply into different models or to send a body of a different
 * class. No state is kept here: each invocation builds a fresh Call, and each Call runs once.
 */
package com.peldera.pvcvp.api.retrofit

import com.peldera.pvcvp.model.communityhelp.communitydetails.CommunityDetailsResponse
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.body.UserProfileBody
import com.peldera.pvcvp.api.body.ac.PreCoolingBody
import com.peldera.pvcvp.api.body.auth.ValidateTokenResponse
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateForVSResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import com.google.gson.JsonObject
import com.peldera.evcvp.api.body.PUCReminder.CreatePucReminder
import com.peldera.evcvp.api.body.PUCReminder.PUCDetailsRequest
import com.peldera.evcvp.api.body.PUCReminder.UpdateInsuranceReminderRequest
import com.peldera.evcvp.api.body.RequestGenerateOtp
import com.peldera.evcvp.model.pucandinsurance.ResponseSubmitPucData
import com.peldera.evcvp.model.pucandinsurance.ResponseUpdateInsurance
import com.peldera.pvcvp.api.body.LatLongBody
import com.peldera.pvcvp.api.body.LogoutBody
import com.peldera.pvcvp.api.body.PinResetBody
import com.peldera.pvcvp.api.body.RegisterDeviceBody
import com.peldera.pvcvp.api.body.ShareBody
import com.peldera.pvcvp.api.body.auth.AddVehicleBody
import com.peldera.pvcvp.api.body.childaccount.CreateChildAccountBody
import com.peldera.pvcvp.api.body.communityhelp.AcceptHelpRequestBody
import com.peldera.pvcvp.api.body.communityhelp.CancelRequestBody
import com.peldera.pvcvp.api.body.communityhelp.DeclineRequestRaisedBody
import com.peldera.pvcvp.api.body.communityhelp.JoinOrLeaveAsWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.OpenRequestForWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.SubmitFeedbackRequestBody
import com.peldera.pvcvp.api.body.communityhelp.WarriorHelpBody
import com.peldera.pvcvp.api.body.communityhelp.endhelp.EndHelpBody
import com.peldera.pvcvp.api.body.communityhelp.raisecommunityhelprequest.RaiseCommunityHelpRequestBody
import com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp.CancelHelpByWarriorBody
import com.peldera.pvcvp.api.body.emergency.AddContactBody
import com.peldera.pvcvp.api.body.emergency.SOSMessageBody
import com.peldera.pvcvp.api.body.feedback.FeedbackBody
import com.peldera.pvcvp.api.body.feedback.RateActionBody
import com.peldera.pvcvp.api.body.frequency.ChangeFrequencyBody
import com.peldera.pvcvp.api.body.geofence.CreateAdvanceGeoFenceBody
import com.peldera.pvcvp.api.body.immobilise.ImmobilizationBody
import com.peldera.pvcvp.api.body.notification.NotificationBody
import com.peldera.pvcvp.api.body.onboarding.AddNewVehicleBody
import com.peldera.pvcvp.api.body.onboarding.ChassisNumberBody
import com.peldera.pvcvp.api.body.onboarding.CreateUserBody
import com.peldera.pvcvp.api.body.onboarding.DeleteProfile
import com.peldera.pvcvp.api.body.onboarding.EmailSentOtpBody
import com.peldera.pvcvp.api.body.onboarding.EmailVerifyOtpBody
import com.peldera.pvcvp.api.body.onboarding.ForgotPinBody
import com.peldera.pvcvp.api.body.onboarding.ForgotPinVerifyOtpBody
import com.peldera.pvcvp.api.body.onboarding.ForgotResetPinBody
import com.peldera.pvcvp.api.body.onboarding.MobileNumberBody
import com.peldera.pvcvp.api.body.onboarding.RegisterVerifyOTPBody
import com.peldera.pvcvp.api.body.onboarding.RegistrationBody
import com.peldera.pvcvp.api.body.onboarding.SendOtpBody
import com.peldera.pvcvp.api.body.onboarding.UpdateRegistrationNumberBody
import com.peldera.pvcvp.api.body.onboarding.UpdateRegistrationNumberBodyNew
import com.peldera.pvcvp.api.body.onboarding.UpdateUserDetailsBody
import com.peldera.pvcvp.api.body.onboarding.VerifyEmailOtpBody
import com.peldera.pvcvp.api.body.onboarding.VerifyOtpBody
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.api.body.starttrip.OnGoingTripRequest
import com.peldera.pvcvp.api.body.starttrip.StartTripBody
import com.peldera.pvcvp.api.body.starttrip.UpdateGeoFenceRequestBody
import com.peldera.pvcvp.api.body.subscription.InitiateSubscriptionBody
import com.peldera.pvcvp.api.body.subscription.UpdatePaymentStatusBody
import com.peldera.pvcvp.api.body.timefence.TimeFenceBody
import com.peldera.pvcvp.api.body.tribes.AddCommentBody
import com.peldera.pvcvp.api.body.tribes.TribeLikeBody
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.model.GeoCoderResponse
import com.peldera.pvcvp.model.LoginAttemptsResponse
import com.peldera.pvcvp.model.OnlyConnectedStatusResponse
import com.peldera.pvcvp.model.PostPOJO
import com.peldera.pvcvp.model.RegisteredList
import com.peldera.pvcvp.model.RemoteCommandLogStatusResponse
import com.peldera.pvcvp.model.RemoteCommandStatusResponse
import com.peldera.pvcvp.model.ShareTokenResponse
import com.peldera.pvcvp.model.ThirtySecondConnectedStatusResponse
import com.peldera.pvcvp.model.TribeMembersPaginationResponse
import com.peldera.pvcvp.model.VerifyEmailOTPResponse
import com.peldera.pvcvp.model.accuweather.cityData.AccuWeatherCityDetails
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherOfCity
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.model.alertsettings.AlertSettingsResponse
import com.peldera.pvcvp.model.auth.AddVehicleAuthResponse
import com.peldera.pvcvp.model.auth.CreateUserRequest
import com.peldera.pvcvp.model.auth.Credential
import com.peldera.pvcvp.model.auth.UserDetails
import com.peldera.pvcvp.model.childaccount.ChildModel
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.model.communityhelp.featuredwarriors.FeaturedWarriorsResponse
import com.peldera.pvcvp.model.communityhelp.ongoingrequest.UserOnGoingRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist.RequestAcceptedWarriorListResponse
import com.peldera.pvcvp.model.communityhelp.requestcommunityhelp.RequestCommunityHelpResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.communityhelp.taskdetails.TaskDetailsResponse
import com.peldera.pvcvp.model.communityhelp.tripfromrequesterstartlocationtorequesterendlocation.StartTripFromRequesterStartLocationToRequesterEndLocationResponse
import com.peldera.pvcvp.model.communityhelp.tripfromwarriortorequesterstartlocation.StartTripFromWarriorToRequesterStartLocationResponse
import com.peldera.pvcvp.model.communityhelp.userReviews.UserReviewsResponse
import com.peldera.pvcvp.model.communityhelp.useractivities.UserActivitiesResponse
import com.peldera.pvcvp.model.communityhelp.userdetails.CommunityUserDetailsResponse
import com.peldera.pvcvp.model.communityhelp.warriorLocation.WarriorLocationResponse
import com.peldera.pvcvp.model.communityhelp.warrioropenrequest.WarriorOpenRequestResponse
import com.peldera.pvcvp.model.communityhelp.warriorprofile.WarriorProfileResponse
import com.peldera.pvcvp.model.drivingbehaviour.BehaviourParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourOverallRating
import com.peldera.pvcvp.model.drivingbehaviour.DrivingParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.FeatureUsageResponse
import com.peldera.pvcvp.model.drivingbehaviour.FuelCycleResponseItem
import com.peldera.pvcvp.model.drivingbehaviour.StatisticsResponse
import com.peldera.pvcvp.model.dtc.DTCResponse
import com.peldera.pvcvp.model.emergency.ContactResponse
import com.peldera.pvcvp.model.engineacstart.ACStartResponse
import com.peldera.pvcvp.model.engineacstart.EngineStartResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponseItem
import com.peldera.pvcvp.model.feedback.FeedbackResponse
import com.peldera.pvcvp.model.feedback.RatingResponse
import com.peldera.pvcvp.model.feedback.SubmitRatingActionResponse
import com.peldera.pvcvp.model.geofence.ActiveGeoFenceResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.immobilize.Immobilize
import com.peldera.pvcvp.model.notifications.NotificationResponse
import com.peldera.pvcvp.model.onboarding.AddressResponse
import com.peldera.pvcvp.model.onboarding.AppSupportResponse
import com.peldera.pvcvp.model.onboarding.ForgotPinResponse
import com.peldera.pvcvp.model.onboarding.ForgotPinVerifyOtpResponse
import com.peldera.pvcvp.model.onboarding.RegisterVerifyResponse
import com.peldera.pvcvp.model.onboarding.UserCheckResponse
import com.peldera.pvcvp.model.onboarding.VerifyChassisResponse
import com.peldera.pvcvp.model.pucandinsurance.InsuranceResponse
import com.peldera.pvcvp.model.pucandinsurance.PUCResponse
import com.peldera.pvcvp.model.servicestation.ServiceStationDetails
import com.peldera.pvcvp.model.streaming.DeviceStatusResponse
import com.peldera.pvcvp.model.subscription.OrderIdResponse
import com.peldera.pvcvp.model.subscription.SubscriptionOrderDetailsResponse
import com.peldera.pvcvp.model.subscription.SubscriptionPlans
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
import com.peldera.pvcvp.model.timefence.CreateTimeFenceResponse
import com.peldera.pvcvp.model.timefence.UpdateTimeFenceResponse
import com.peldera.pvcvp.model.tribes.Comment
import com.peldera.pvcvp.model.tribes.LeaderBoardData
import com.peldera.pvcvp.model.tribes.Likes
import com.peldera.pvcvp.model.tribes.Member
import com.peldera.pvcvp.model.tribes.TopLeader
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.model.tribes.badges.UserBadgesResponse
import com.peldera.pvcvp.model.trip.ChargingTelemetry
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.model.trip.HistoricalVisitedResponse
import com.peldera.pvcvp.model.trip.NavigationVehicleStateResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.model.trip.OnGoingTripResponse
import com.peldera.pvcvp.model.trip.PlannedTripHistoryResponse
import com.peldera.pvcvp.model.trip.SpeedResponse
import com.peldera.pvcvp.model.trip.StartTripResponse
import com.peldera.pvcvp.model.trip.UnplannedTripHistoryResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import okhttp3.RequestBody
import retrofit2.http.DELETE
import retrofit2.http.HTTP
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/**
 * Every method returns a Call that can be executed or enqueued only once, so polling or retry code
 * needs call.clone() or a new method call for each attempt. Where the result is
 * Call<ResponseBody>, the caller gets the raw bytes and must close the body after reading it, or
 * the pooled connection stays held. Methods without a header map send only what Retrofit and the
 * OkHttp client add.
 */
interface ApiInterface {
    @GET
    @Streaming
    fun downloadImage(@HeaderMap headers: Map<String, String>, @Url fileUrl: String): Call<ResponseBody>

    /**
     * Sends UserProfileBody as the request body and parses the reply into UserDetailsResponse.
     * There is no header map, so any headers beyond Retrofit's own come from the OkHttp client
     * behind the Retrofit instance.
     */
    @POST("pv/vehicle-user/user-profile")
    fun getUserDetailsAPI(@Body body: UserProfileBody): Call<UserDetailsResponse>

    /**
     * The number goes out as the mobileNumber query parameter. The annotation leaves encoded
     * false, so Retrofit percent-encodes characters that are not allowed in a query.
     */
    @GET("pv/vehicle-user")
    fun getUserDetailsFromMobile(@HeaderMap header: Map<String, String>, @Query(value = "mobileNumber") mobileNumber: String): Call<UserDetailsResponse>

    /**
     * Same request as getUserDetailsFromMobile, parsed into MySpaceUserDetailsResponse instead.
     * The two differ only in the model the converter fills, so a change to the server payload
     * affects both.
     */
    @GET("pv/vehicle-user")
    fun getMySpaceUserDetailsWithMobileNo(@HeaderMap header: Map<String, String>, @Query(value = "mobileNumber") mobileNumber: String): Call<MySpaceUserDetailsResponse>

    @POST
    @FormUrlEncoded
    fun getValidateToken(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("grant_type") grantType: String, @Field("token") token: String): Call<ValidateTokenResponse>

    /**
     * Takes six strings where the refresh overload below takes five, so Kotlin picks between the
     * two getAuthenticate forms by count. MyTokenAuthenticator calls this form with named
     * arguments, so renaming a parameter breaks that call at compile time.
     */
    @POST
    @FormUrlEncoded
    @JvmSuppressWildcards
    fun getAuthenticate(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("password") password: String, @Field("username") username: String, @Field("grant_type") grantType: String): Call<AuthResponse>

    /** The token refresh (AppUtil.getNewToken): a refresh_token grant on the same token endpoint. */
    @POST
    @FormUrlEncoded
    fun getAuthenticate(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("grant_type") grantType: String, @Field("refresh_token") refreshToken: String): Call<AuthResponse>

    /**
     * encoded = true puts vehicleId into the path exactly as given, with no percent-encoding, so
     * the id must already be URL-safe. A slash inside it would add a path segment and reach a
     * different endpoint. The same rule holds for every path parameter marked this way below.
     */
    @GET("pv/vehicle-connected-status/{vehicle_id}/connectedStatus")
    fun getConnectedStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ConnectedStatusResponse>

    /**
     * Reads the status of one command on one vehicle, chosen by correlationId. A loop that polls
     * this needs a new Call, or a clone of the old one, for each round, because a Call that has
     * already run cannot run again.
     */
    @GET("pv/vehicle-command/{vehicle_id}/status/{correlation_id}")
    fun pollCommandStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "correlation_id", encoded = true) correlationId: String): Call<PollCommandStatusResponse>

    /**
     * Same wake-up path as deviceWakeUp, with commandTraceId added as a query parameter. The form
     * without it sends no query string at all.
     */
    @GET("pv/vehicle-command/{vehicle_id}/tcu/wakeup")
    fun deviceWakeUpWithId(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "commandTraceId") commandTraceId: String): Call<DeviceWakeUpResponse>

    /**
     * Plain wake-up request: only the vehicle id in the path, no trace id.
     */
    @GET("pv/vehicle-command/{vehicle_id}/tcu/wakeup")
    fun deviceWakeUp(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<DeviceWakeUpResponse>

    /**
     * Vehicle health for the given id, parsed into VehicleHealthResponse. getVehicleHealthForVS
     * below fetches the same path into another model.
     */
    @GET("pv/vehicle-health/{vehicle_id}")
    fun getVehicleHealth(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<VehicleHealthResponse>

    /**
     * Same GET as getVehicleHealth, parsed into VehicleStateForVSResponse. A change to that server
     * payload therefore affects both models.
     */
    @GET("pv/vehicle-health/{vehicle_id}")
    fun getVehicleHealthForVS(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<VehicleStateForVSResponse>

    /**
     * General vehicle state. The navigation-specific state is the separate
     * vehicle-state/{vehicle_id}/navigation path read by getNavigationVehicleState.
     */
    @GET("pv/vehicle-state/{vehicle_id}")
    fun getVehicleState(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<VehicleStateResponse>

    /**
     * One of five declarations on this path template; remoteEngineCommands, remoteAcCommands,
     * remotePreCoolingCommands and remoteCommandChangeFrequency are the others. They differ only
     * in the body class, because a Retrofit method has one fixed body type. commandName picks the
     * command and, like vehicleId, is inserted without encoding.
     */
    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteCommands(@Body body: ExecuteCommandBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    /**
     * Engine form of the command call: ExecuteCommandEngineBody is serialized as the body, and the
     * reply uses the shared RemoteCommandResponse model.
     */
    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteEngineCommands(@Body body: ExecuteCommandEngineBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    /**
     * AC form of the command call, sending ExecuteCommandAcBody on the same path template.
     */
    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteAcCommands(@Body body: ExecuteCommandAcBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    /**
     * Pre-cooling form, sending PreCoolingBody. Nothing here ties the body class to commandName;
     * matching them is up to the caller.
     */
    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remotePreCoolingCommands(@Body body: PreCoolingBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    @get:GET("community-help/description")
    val communityHelpDetails: Call<CommunityDetailsResponse>

    /**
     * Same POST as remoteCommandLog. This form parses the reply into RemoteCommandLogResponse for
     * callers that need its content.
     */
    @POST("pv/vehicle-command/log")
    fun remoteCommandLogDeatils(@Body body: RemoteCommandLogBody): Call<RemoteCommandLogResponse>

    /**
     * Raw-body form of the log call, for callers that only need the status code. The body still
     * has to be closed after use.
     */
    @POST("pv/vehicle-command/log")
    fun remoteCommandLog(@Body body: RemoteCommandLogBody): Call<ResponseBody>

    @POST("pv/notification/deactivate-token/{deviceId}")
    fun logOutUser(@Path(value = "deviceId", encoded = true) deviceId: String): Call<ResponseBody>

    // ---- Onboarding and sign-in. The *Map headers come from AppUtil (client or onboarding tokens).

    @POST("pv/onboarding/login/otp")
    fun generateLoginOtpNew(@HeaderMap headers: Map<String, String>, @Body body: RequestGenerateOtp): Call<ResponseBody>

    /**
     * OTP sign-in through the token endpoint for the fixed test numbers: the "pwd" login type
     * sends the number and the OTP also as username and password.
     */
    @POST
    @FormUrlEncoded
    fun getAuthenticateByOtp(@Url url: String, @Field("username") username: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("grant_type") grantType: String, @Field("login_type") loginType: String, @Field("password") password: String, @Field("mobile_number") mobileNumber: String, @Field("totp") totp: String): Call<AuthResponse>

    /**
     * Takes seven strings where the pwd overload above takes nine, so Kotlin tells the two apart
     * by count. This form sends no username or password fields, only totp together with
     * mobile_number. Its fields also come in a different order from the other form.
     */
    @POST
    @FormUrlEncoded
    fun getAuthenticateByOtp(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("grant_type") grantType: String, @Field("login_type") loginType: String, @Field("totp") totp: String, @Field("mobile_number") mobileNumber: String): Call<AuthResponse>

    /**
     * Reads login-attempt data for a number. The given header map holds the only headers it adds.
     */
    @GET("pv/onboarding/login-attempts")
    fun loginAttempt(@HeaderMap headers: Map<String, String>, @Query(value = "mobileNumber") mobileNumber: String): Call<LoginAttemptsResponse>

    /**
     * The os value goes out as the os query parameter, and the reply is parsed into
     * AppSupportResponse.
     */
    @GET("pv/onboarding/app-support")
    fun checkAppSupport(@HeaderMap headers: Map<String, String>, @Query(value = "os") os: String): Call<AppSupportResponse>

    /**
     * Unlike most onboarding calls it takes no header map. The reply is parsed into the full
     * UserDetailsResponse.
     */
    @POST("pv/onboarding/vehicle")
    fun addNewVehicle(@Body body: AddNewVehicleBody): Call<UserDetailsResponse>

    /**
     * Creates the user with caller-supplied headers. The reply is read raw, so the caller judges
     * the result from the status code or by reading the body.
     */
    @POST("pv/onboarding/user")
    fun createUser(@HeaderMap headers: Map<String, String>, @Body body: CreateUserBody): Call<ResponseBody>

    /**
     * Check by mobile number only, sent as a query parameter with no header map.
     */
    @GET("pv/vehicle-user/check")
    fun checkUserExitsOrNot(@Query(value = "mobileNumber") mobileNumber: String): Call<UserCheckResponse>

    /**
     * Keycloak admin calls: url is the users endpoint (or one user under it), headers carry the
     * admin bearer token.
     */
    @POST
    fun getCreateUser(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: CreateUserRequest): Call<ResponseBody>

    /**
     * GET on the given user endpoint, with username added as a query parameter. The reply is
     * parsed as a JSON array into a list of UserDetails.
     */
    @GET
    fun getUserDetails(@Url url: String, @HeaderMap headers: Map<String, String>, @Query(value = "username") username: String): Call<ArrayList<UserDetails>>

    /**
     * PUT of a Credential to the given user URL. The reply is raw, so the outcome is read from the
     * status code or the body.
     */
    @PUT
    fun resetPassword(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Credential): Call<ResponseBody>

    /**
     * PUT of AddVehicleBody to the given URL with the caller's headers. Unlike the other admin
     * calls, the reply is parsed into UserDetailsResponse.
     */
    @PUT
    fun addVehicles(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: AddVehicleBody): Call<UserDetailsResponse>

    /**
     * Password grant against the token endpoint, checking the PIN before a vehicle is added.
     */
    @POST
    @FormUrlEncoded
    fun getAddVehicleAuthenticate(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("password") password: String, @Field("username") username: String, @Field("grant_type") grantType: String): Call<AddVehicleAuthResponse>

    @HTTP(method = "DELETE", path = "pv/vehicle-user/user-profile", hasBody = true)
    fun deleteUserProfile(@Body body: DeleteProfile): Call<ResponseBody>

    /**
     * The path carries no vehicle id, unlike updateRegistrationNumberNew below. The reply is raw.
     */
    @PUT("pv/vehicle/registration-number")
    fun updateRegistrationNumber(@Body body: UpdateRegistrationNumberBody): Call<ResponseBody>

    /**
     * Puts vehicleId in the path, without encoding, and sends UpdateRegistrationNumberBodyNew as
     * the body.
     */
    @PUT("pv/vehicle/{vehicle_id}/registration-number")
    fun updateRegistrationNumberNew(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Body body: UpdateRegistrationNumberBodyNew): Call<ResponseBody>

    /**
     * Onboarding e-mail OTP, sent with the caller's headers. The vehicle-user/email/otp pair
     * further down is a separate set of paths and takes no header map.
     */
    @POST("pv/onboarding/email/otp")
    fun sendEmailOTP(@HeaderMap headers: Map<String, String>, @Body body: EmailSentOtpBody): Call<ResponseBody>

    /**
     * Verification half of the onboarding e-mail OTP. Because the result type is nullable, the
     * caller has to null-check body(); it is null on any non-2xx reply anyway.
     */
    @POST("pv/onboarding/email/otp/verify")
    fun verifyEmailOTP(@HeaderMap headers: Map<String, String>, @Body body: VerifyEmailOtpBody): Call<VerifyEmailOTPResponse?>

    /**
     * Verifies the registration OTP from RegisterVerifyOTPBody and parses the reply into
     * RegisterVerifyResponse.
     */
    @POST("pv/onboarding/registration/otp/verify")
    fun verifyOtpNumber(@HeaderMap headers: Map<String, String>, @Body body: RegisterVerifyOTPBody): Call<RegisterVerifyResponse>

    /**
     * POSTs RegistrationBody with the caller's headers and parses the reply into
     * UserDetailsResponse.
     */
    @POST("pv/onboarding/registration/user-details")
    fun getNewUserDetailsWithRegNo(@HeaderMap headers: Map<String, String>, @Body body: RegistrationBody): Call<UserDetailsResponse>

    /**
     * mobile_number arrives with its plus already written as %2B, so it is sent without encoding.
     */
    @POST("pv/onboarding/mobile/{mobile_number}/otp")
    fun sendOTP(@HeaderMap headers: Map<String, String>, @Path(value = "mobile_number", encoded = true) mobileNumber: String, @Body body: MobileNumberBody): Call<ResponseBody>

    /**
     * mobile_number follows the same unencoded-path rule as sendOTP. The reply is returned raw and
     * may be null.
     */
    @POST("pv/onboarding/mobile/{mobile_number}/otp/verify")
    fun verifyOTP(@HeaderMap headers: Map<String, String>, @Path(value = "mobile_number", encoded = true) mobileNumber: String, @Body body: VerifyOtpBody): Call<ResponseBody?>

    /**
     * Chassis check during onboarding. The result is parsed into VerifyChassisResponse.
     */
    @POST("pv/onboarding/chassis/verify")
    fun verifyChassisNumber(@HeaderMap headers: Map<String, String>, @Body body: ChassisNumberBody): Call<VerifyChassisResponse>

    /**
     * First of the forgot-pin paths. forgot-pin/otp/verify and forgot-pin/pin sit under the same
     * prefix.
     */
    @POST("pv/onboarding/forgot-pin")
    fun forgotPin(@HeaderMap headers: Map<String, String>, @Body body: ForgotPinBody): Call<ForgotPinResponse>

    /**
     * OTP check on the forgot-pin path, parsed into ForgotPinVerifyOtpResponse.
     */
    @POST("pv/onboarding/forgot-pin/otp/verify")
    fun forgotPinVerifyOTP(@HeaderMap headers: Map<String, String>, @Body body: ForgotPinVerifyOtpBody): Call<ForgotPinVerifyOtpResponse>

    /**
     * PUT on forgot-pin/pin carrying ForgotResetPinBody. The reply is read raw.
     */
    @PUT("pv/onboarding/forgot-pin/pin")
    fun newResetPin(@HeaderMap headers: Map<String, String>, @Body body: ForgotResetPinBody): Call<ResponseBody>

    /**
     * Same endpoint as getUserDetailsAPI, parsed into the My Space model.
     */
    @POST("pv/vehicle-user/user-profile")
    fun getMySpaceUserDetailsAPI(@Body body: UserProfileBody): Call<MySpaceUserDetailsResponse>

    /**
     * PIN change that takes no header map, unlike the forgot-pin calls above.
     */
    @PUT("pv/vehicle-user/pin")
    fun resetPin(@Body body: PinResetBody): Call<ResponseBody>

    // ---- Profile, vehicle, device and documents

    @GET("pv/vehicle-device/{vehicle_id}/status")
    fun checkDeviceStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<DeviceStatusResponse>

    /**
     * The document look-ups send the vehicle in a body, so they are POSTs.
     */
    @POST("pv/vehicle-document/puc")
    fun getPUCDetails(@Body body: PUCDetailsRequest): Call<PUCResponse>

    /**
     * Same request class as getPUCDetails, posted to the insurance path instead.
     */
    @POST("pv/vehicle-document/insurance")
    fun getInsuranceDetails(@Body body: PUCDetailsRequest): Call<InsuranceResponse>

    /**
     * Creates a PUC reminder. updatePucData sends the same body class to the same path with PUT,
     * so the verb alone tells create from update.
     */
    @POST("pv/vehicle-document/puc/reminder")
    fun submitPucData(@Body body: CreatePucReminder): Call<ResponseSubmitPucData?>

    /**
     * PUT on the PUC reminder path. The nullable result type still calls for a null check on
     * body().
     */
    @PUT("pv/vehicle-document/puc/reminder")
    fun updatePucData(@Body body: CreatePucReminder): Call<ResponseSubmitPucData?>

    /**
     * Insurance reminder, POST form. The PUT form below sends the same body class to the same
     * path.
     */
    @POST("pv/vehicle-document/insurance/reminder")
    fun submitInsuranceData(@Body body: UpdateInsuranceReminderRequest): Call<ResponseUpdateInsurance>

    /**
     * Insurance reminder, PUT form, parsed into the same ResponseUpdateInsurance as the POST.
     */
    @PUT("pv/vehicle-document/insurance/reminder")
    fun updateInsuranceReminder(@Body body: UpdateInsuranceReminderRequest): Call<ResponseUpdateInsurance>

    /**
     * Registers the push token from RegisterDeviceBody and parses the reply as a JSON array of
     * RegisteredList.
     */
    @POST("pv/notification/register-token")
    fun registerDeviceFCM(@Body body: RegisterDeviceBody): Call<ArrayList<RegisteredList>>

    /**
     * Registers the push token of an account whose vehicles have all expired.
     */
    @POST("pv/notification/register-token/expired")
    fun registerExpDeviceFCM(@Body body: RegisterDeviceBody): Call<ArrayList<RegisteredList>>

    /**
     * Navigation-specific vehicle state, parsed into NavigationVehicleStateResponse.
     */
    @GET("pv/vehicle-state/{vehicle_id}/navigation")
    fun getNavigationVehicleState(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<NavigationVehicleStateResponse>

    /**
     * Feature list for the vehicle, parsed as a JSON array of FeatureListResponseItem.
     */
    @GET("pv/vehicle-feature/{vehicle_id}")
    fun getFeatureList(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<FeatureListResponseItem>>

    /**
     * E-mail OTP on the vehicle-user paths, with no header map. verifyOtpOnEmail below checks the
     * code.
     */
    @POST("pv/vehicle-user/email/otp")
    fun sendOtpOnEmail(@Body body: SendOtpBody): Call<ResponseBody>

    /**
     * Checks the e-mail code. Only the raw reply comes back, so the status code carries the
     * outcome.
     */
    @POST("pv/vehicle-user/email/otp/verify")
    fun verifyOtpOnEmail(@Body body: EmailVerifyOtpBody): Call<ResponseBody>

    /**
     * PUT of UpdateUserDetailsBody. The path segment is a vehicle id, and the reply is parsed into
     * UserDetailsResponse.
     */
    @PUT("pv/vehicle-user/{vehicle_id}")
    fun updateUserProfile(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Body body: UpdateUserDetailsBody): Call<UserDetailsResponse>

    /**
     * pin_code is not marked encoded, so Retrofit percent-encodes it before putting it in the
     * path. The header map is sent as given.
     */
    @GET("pv/address/pincode/{pin_code}")
    fun getAddressFromPinCode(@HeaderMap headers: Map<String, String>, @Path(value = "pin_code") pinCode: String): Call<AddressResponse>

    /**
     * url names the picture file; the body is the image itself.
     */
    @PUT
    fun uploadUserProfileImage(@Url url: String, @HeaderMap headers: Map<String, String>, @Body file: RequestBody): Call<ResponseBody>

    /**
     * Combines headers, the vehicle id in the path and ShareBody in the body. The reply is parsed
     * into ShareTokenResponse.
     */
    @POST("pv/vehicle-share/{vehicle_id}/token")
    fun getShareToken(@HeaderMap headers: Map<String, String>, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Body body: ShareBody): Call<ShareTokenResponse>

    /**
     * Sends a LatLongBody and parses the reply into GeoCoderResponse.
     */
    @POST("pv/geocoder/address")
    fun callGeoCoder(@Body body: LatLongBody): Call<GeoCoderResponse>

    /**
     * DTC data for a vehicle; source is sent as a query parameter alongside the path id.
     */
    @GET("pv/vehicle-health/{vehicle_id}/dtc")
    fun getDtc(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "source") source: String): Call<DTCResponse>

    /**
     * Full service-station list with no paging and no location.
     */
    @GET("pv/service-station")
    fun getServiceStations(): Call<ArrayList<ServiceStationDetails>>

    /**
     * Paged nearby search. Each number is written with toString, and query parameters keep
     * parameter order, so lat 12.5, lon 77.25, start 0, rows 20, distance 10 give
     * ?lat=12.5&lon=77.25&start=0&rows=20&distance=10.
     */
    @GET("pv/service-station/nearby")
    fun getServiceStationsNewAPI(@Query(value = "lat") lat: Double, @Query(value = "lon") lon: Double, @Query(value = "start") start: Int, @Query(value = "rows") rows: Int, @Query(value = "distance") distance: Int): Call<ArrayList<ServiceStationDetails>>

    /**
     * Posts list, parsed as a List of PostPOJO.
     */
    @GET("pv/posts")
    fun getPosts(): Call<List<PostPOJO>>

    // ---- Remote commands and vehicle status

    @POST("pv/vehicle-command/log/status")
    fun remoteCommandLogStatusDetails(@Body body: RemoteCommandLogBody): Call<RemoteCommandLogStatusResponse>

    /**
     * Same endpoint as getConnectedStatus; each of these parses into the model its caller posts.
     */
    @GET("pv/vehicle-connected-status/{vehicle_id}/connectedStatus")
    fun getCallConnectedStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<OnlyConnectedStatusResponse>

    /**
     * Yet another model for the connected-status path, the thirty-second form. The request is
     * identical to the two above.
     */
    @GET("pv/vehicle-connected-status/{vehicle_id}/connectedStatus")
    fun getCallConnectedStatusForThirtySecond(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ThirtySecondConnectedStatusResponse>

    /**
     * The last reported value of one status parameter (e.g. airConditionOn, crankOn).
     */
    @GET("pv/vehicle-connected-status/{vehicle_id}/{parameter}")
    fun getGetACStartDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "parameter", encoded = true) parameter: String): Call<ACStartResponse>

    /**
     * Same path as getGetACStartDetails, parsed into EngineStartResponse. The parameter segment is
     * what selects the value the server returns.
     */
    @GET("pv/vehicle-connected-status/{vehicle_id}/{parameter}")
    fun getGetEngineStartDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "parameter", encoded = true) parameter: String): Call<EngineStartResponse>

    /**
     * Status of the vehicle's last command, parsed into RemoteCommandStatusResponse.
     */
    @GET("pv/vehicle-command/{vehicle_id}/last-status")
    fun getLastRemoteCommandStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<RemoteCommandStatusResponse>

    /**
     * Fifth declaration on the vehicle-command path template, this one carrying
     * ChangeFrequencyBody.
     */
    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteCommandChangeFrequency(@Body body: ChangeFrequencyBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    // ---- Trips

    @GET("pv/trip/{vehicle_id}/ongoing")
    fun checkOnGoingTrip(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<OnGoingTripResponse>

    /**
     * Geofence form of the ongoing-trip check. The request goes in the body, and the reply is
     * OnGoingTrip rather than OnGoingTripResponse.
     */
    @POST("pv/trip/geofence/ongoing")
    fun checkOnGoingTripWithGeoFence(@Body body: OnGoingTripRequest): Call<OnGoingTrip>

    /**
     * Historically visited places, parsed as a JSON array.
     */
    @GET("pv/trip/{vehicle_id}/historical-visited")
    fun getHistoricalVisited(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<HistoricalVisitedResponse>>

    /**
     * Starts a geofence trip from StartTripBody and parses the reply into StartTripResponse.
     */
    @POST("pv/trip/geofence/start")
    fun startTripWithGeoFence(@Body body: StartTripBody): Call<StartTripResponse>

    /**
     * Ends the trip chosen by the vehicle id and trip id in the path, with EndTripBody as the
     * payload.
     */
    @PUT("pv/trip/{vehicle_id}/{trip_id}/end")
    fun endTrip(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "trip_id", encoded = true) tripId: String, @Body body: EndTripBody): Call<EndTripResponse>

    /**
     * Geofence form of ending a trip. The path holds no ids, so EndTripBody carries all the data.
     */
    @PUT("pv/trip/geofence/end")
    fun endTripWithGeofence(@Body body: EndTripBody): Call<EndTripResponse>

    /**
     * Updates a geofence trip from UpdateGeoFenceRequestBody. The reply is read raw.
     */
    @PUT("pv/trip/geofence")
    fun updateGeofenceTrip(@Body body: UpdateGeoFenceRequestBody): Call<ResponseBody>

    /**
     * Reads one trip and parses it into the same EndTripResponse model that endTrip returns.
     */
    @GET("pv/trip/{vehicle_id}/{trip_id}")
    fun getTripDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "trip_id", encoded = true) tripId: String): Call<EndTripResponse>

    /**
     * All query values are Strings, so the caller formats them. For example, pageNo "0" and
     * pageSize "10" become pageNo=0&pageSize=10, and fromDate and toDate go out exactly as the
     * caller wrote them.
     */
    @GET("pv/trip/{vehicle_id}/history/planned")
    fun getPlannedTripHistory(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String, @Query(value = "pageNo") pageNo: String, @Query(value = "pageSize") pageSize: String): Call<ArrayList<PlannedTripHistoryResponse>>

    /**
     * Unplanned counterpart with the same query set. The element type of the Call is nullable, so
     * the parsed list may be null.
     */
    @GET("pv/trip/{vehicle_id}/history/unplanned")
    fun getUnPlannedTripHistory(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String, @Query(value = "pageNo") pageNo: String, @Query(value = "pageSize") pageSize: String): Call<ArrayList<UnplannedTripHistoryResponse>?>

    /**
     * Charging telemetry between fromDate and toDate, parsed as a JSON array.
     */
    @GET("pv/trip/{vehicle_id}/charging-telemetry")
    fun getChargingTelemetryData(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<ArrayList<ChargingTelemetry>>

    // ---- Driving behaviour and monthly report (date range as fromDate/toDate)

    @GET("pv/driving-behaviour/{vehicle_id}/overall-rating")
    fun getDrivingOverallRatings(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<DrivingBehaviourOverallRating>

    /**
     * Fuel-cycle entries for the date range, parsed as a JSON array of FuelCycleResponseItem.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/fuel-cycle")
    fun getFuelCycleDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<ArrayList<FuelCycleResponseItem>>

    /**
     * Behaviour details for the same date range.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/details")
    fun getDrivingBehaviourDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<DrivingBehaviourDetails>

    /**
     * Feature usage for the range. The nullable type argument means the parsed body may be null.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/feature-usage")
    fun getFeatureUsageDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<FeatureUsageResponse?>

    /**
     * Behaviour parameters for the range.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/behaviour-parameters")
    fun getBehaviourParametersDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<BehaviourParametersResponse>

    /**
     * Driving parameters for the range.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/driving-parameters")
    fun getDrivingParametersDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<DrivingParametersResponse>

    /**
     * Speed data for the range, parsed as a JSON array of SpeedResponse.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/speed")
    fun getSpeedData(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<ArrayList<SpeedResponse>>

    /**
     * Statistics for the range, parsed into StatisticsResponse.
     */
    @GET("pv/driving-behaviour/{vehicle_id}/statistics")
    fun getStatisticsData(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "fromDate") fromDate: String, @Query(value = "toDate") toDate: String): Call<StatisticsResponse>

    // ---- Geofence, time fence, valet mode, immobilisation, alert settings

    @POST("pv/geofence")
    fun createGeoFence(@Body body: CreateAdvanceGeoFenceBody): Call<CreateGeoFenceResponse>

    /**
     * geoFenceId is an Int path value without encoded, written with toString, so 42 gives
     * pv/geofence/<vehicleId>/42. The whole fence is resent as CreateAdvanceGeoFenceBody.
     */
    @PUT("pv/geofence/{vehicle_id}/{geofence_id}")
    fun updateGeofence(@Body body: CreateAdvanceGeoFenceBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "geofence_id") geoFenceId: Int): Call<CreateGeoFenceResponse>

    /**
     * PUT without a body, so Retrofit sends an empty one. The last path segment alone picks
     * activation.
     */
    @PUT("pv/geofence/{vehicle_id}/{geofence_id}/activate")
    fun activateGeoFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "geofence_id") geoFenceId: Int): Call<ActiveGeoFenceResponse>

    /**
     * Deactivation counterpart of activateGeoFence, same shape.
     */
    @PUT("pv/geofence/{vehicle_id}/{geofence_id}/deactivate")
    fun deactivateGeoFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "geofence_id") geoFenceId: Int): Call<ActiveGeoFenceResponse>

    /**
     * All geofences of the vehicle, parsed as an array of CreateGeoFenceResponse.
     */
    @GET("pv/geofence/{vehicle_id}")
    fun getGeofenceDetails(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<CreateGeoFenceResponse>>

    /**
     * The reply type is String, so the Retrofit instance needs a converter that can produce a
     * String from this body.
     */
    @POST("pv/timefence/{vehicle_id}")
    fun createTimeFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Body body: TimeFenceBody): Call<String>

    /**
     * Time-fence ids are Strings inserted without encoding, unlike the Int geofence ids.
     */
    @PUT("pv/timefence/{vehicle_id}/{timefence_id}")
    fun updateTimeFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "timefence_id", encoded = true) timeFenceId: String, @Body body: TimeFenceBody): Call<UpdateTimeFenceResponse>

    /**
     * Activation through a PUT with an empty body.
     */
    @PUT("pv/timefence/{vehicle_id}/{timefence_id}/activate")
    fun activateTimeFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "timefence_id", encoded = true) timeFenceId: String): Call<CreateTimeFenceResponse>

    /**
     * Deactivation, same shape as activateTimeFence.
     */
    @PUT("pv/timefence/{vehicle_id}/{timefence_id}/deactivate")
    fun deactivateTimeFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "timefence_id", encoded = true) timeFenceId: String): Call<CreateTimeFenceResponse>

    /**
     * All time fences of the vehicle, parsed as an array of CreateTimeFenceResponse.
     */
    @GET("pv/timefence/{vehicle_id}")
    fun getTimeFence(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<CreateTimeFenceResponse>>

    /**
     * Valet-mode entries of the vehicle, parsed as an array.
     */
    @GET("pv/valet-mode/{vehicle_id}")
    fun getValetMode(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<NewValetModeResponse>>

    /**
     * Creates a valet setting from NewValetBody.
     */
    @POST("pv/valet-mode")
    fun createValetMode(@Body body: NewValetBody): Call<NewValetModeResponse>

    /**
     * The valet id is an Int written with toString into the path, and the whole setting is resent
     * as NewValetBody.
     */
    @PUT("pv/valet-mode/{vehicle_id}/{valet_id}")
    fun updateValetMode(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "valet_id") id: Int, @Body body: NewValetBody): Call<NewValetModeResponse>

    /**
     * mobile_number is not marked encoded here, so Retrofit percent-encodes it, unlike sendOTP,
     * which expects a number that is already encoded.
     */
    @GET("pv/immobilization/{mobile_number}")
    fun getImmobilizationRequest(@Path(value = "mobile_number") mobileNumber: String): Call<ArrayList<Immobilize>>

    /**
     * Submits an ImmobilizationBody. The reply is a single Immobilize, not a list.
     */
    @POST("pv/immobilization")
    fun getSubmitImmobilizationRequest(@Body body: ImmobilizationBody): Call<Immobilize>

    /**
     * Alert settings of the vehicle, parsed as an array.
     */
    @GET("pv/alert-settings/{vehicle_id}")
    fun getAlertSettings(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<AlertSettingsResponse>>

    /**
     * The body is a list of Gson JsonObject, handed to the converter as built, so the caller
     * shapes every entry's fields.
     */
    @PUT("pv/alert-settings/{vehicle_id}")
    fun updateAlertSettings(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Body body: ArrayList<JsonObject>): Call<ResponseBody>

    // ---- Emergency contacts and SOS

    @POST("pv/emergency-contact/{vehicle_id}")
    fun addEmergencyContact(@Body body: AddContactBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<ContactResponse>>

    /**
     * DELETE with both ids in the path and no body. The reply is raw.
     */
    @DELETE("pv/emergency-contact/{vehicle_id}/{contact_id}")
    fun deleteEmergencyContact(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "contact_id", encoded = true) contactId: String): Call<ResponseBody>

    /**
     * Contact list of the vehicle, parsed into the same ContactResponse array that
     * addEmergencyContact returns.
     */
    @GET("pv/emergency-contact/{vehicle_id}")
    fun getEmergencyContactList(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ArrayList<ContactResponse>>

    /**
     * Sends SOSMessageBody for the vehicle. The reply is raw.
     */
    @POST("pv/emergency-contact/{vehicle_id}/sos")
    fun sendSOSMessage(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Body body: SOSMessageBody): Call<ResponseBody>

    // ---- Child accounts (by mobile number)

    @POST("pv/child-account")
    fun getCreateChildAccount(@Body body: CreateChildAccountBody): Call<CreateChildAccountBody>

    /**
     * mobile_number is left for Retrofit to encode, as in all the child-account paths.
     */
    @DELETE("pv/child-account/{mobile_number}")
    fun getDeleteChildAccount(@Path(value = "mobile_number") mobileNumber: String): Call<ResponseBody>

    /**
     * Child account details, parsed into UserDetailsResponse.
     */
    @GET("pv/child-account/{mobile_number}")
    fun getGetChildAccountDetail(@Path(value = "mobile_number") mobileNumber: String): Call<UserDetailsResponse>

    /**
     * Same endpoint as getGetChildAccountDetail, parsed into the My Space model.
     */
    @GET("pv/child-account/{mobile_number}")
    fun getGetChildAccountDetailMySpace(@Path(value = "mobile_number") mobileNumber: String): Call<MySpaceUserDetailsResponse>

    /**
     * Child accounts under an owner's number, parsed as a ChildModel array.
     */
    @GET("pv/child-account/owner/{mobile_number}")
    fun getGetChildAccountList(@Path(value = "mobile_number") mobileNumber: String): Call<ArrayList<ChildModel>>

    // ---- Connected subscription and payment

    @GET("pv/subscription/user/{user_id}/purchased")
    fun getPurchasedSubscriptionList(@Path(value = "user_id", encoded = true) userId: String): Call<SubscriptionPurchased>

    /**
     * Subscription history keyed by chassis number rather than user id, parsed into the same
     * SubscriptionPurchased model.
     */
    @GET("pv/subscription/chassis/{chassis_number}/history")
    fun getHistoryPurchasedSubscriptionList(@Path(value = "chassis_number", encoded = true) chassisNumber: String): Call<SubscriptionPurchased>

    /**
     * Plans for the chassis, parsed into SubscriptionPlans.
     */
    @GET("pv/subscription/chassis/{chassis_number}/plans")
    fun getSubscriptionPlanByChassisNumber(@Path(value = "chassis_number", encoded = true) chassisNumber: String): Call<SubscriptionPlans>

    /**
     * Creates an order from InitiateSubscriptionBody. The two calls below address an order by its
     * id in the path.
     */
    @POST("pv/subscription/order")
    fun getOrderID(@Body body: InitiateSubscriptionBody): Call<OrderIdResponse>

    /**
     * Details of one order, parsed into SubscriptionOrderDetailsResponse.
     */
    @GET("pv/subscription/order/{order_id}")
    fun getPaymentStatus(@Path(value = "order_id", encoded = true) orderId: String): Call<SubscriptionOrderDetailsResponse>

    /**
     * PUT of UpdatePaymentStatusBody for that order. The reply is raw.
     */
    @PUT("pv/subscription/order/{order_id}/payment-status")
    fun updatePaymentStatus(@Path(value = "order_id", encoded = true) orderId: String, @Body body: UpdatePaymentStatusBody): Call<ResponseBody>

    // ---- Notifications and feedback

    /**
     * The list filters travel in a body, so these are POSTs.
     */
    @POST("pv/notification/list")
    fun getAllNotificationList(@Body body: NotificationBody): Call<ArrayList<NotificationResponse>>

    /**
     * Same POST as getAllNotificationList, with status added as a query parameter. The body still
     * carries the other filters.
     */
    @POST("pv/notification/list")
    fun getAllUnreadNotificationList(@Body body: NotificationBody, @Query(value = "status") status: String): Call<ArrayList<NotificationResponse>>

    /**
     * Marks one notification as read with a PUT that has an empty body.
     */
    @PUT("pv/notification/{vehicle_id}/{notification_id}/read")
    fun markNotificationAsRead(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "notification_id", encoded = true) notificationId: String): Call<ResponseBody>

    /**
     * Body form of the logout call; logOutUser above puts the device id in the path instead.
     */
    @POST("pv/notification/deactivate-token")
    fun newLogOutUser(@Body body: LogoutBody): Call<ResponseBody>

    /**
     * Rating state for a mobile number, sent as a query parameter.
     */
    @GET("pv/feedback/rating")
    fun getRateAction(@Query(value = "mobileNumber") mobileNumber: String): Call<RatingResponse>

    /**
     * Submits RateActionBody and parses SubmitRatingActionResponse.
     */
    @POST("pv/feedback/rating")
    fun submitRateAction(@Body body: RateActionBody): Call<SubmitRatingActionResponse>

    /**
     * One of two submitFeedback overloads, which Kotlin picks by body class: FeedbackBody here and
     * SubmitFeedbackRequestBody for the community-help one.
     */
    @POST("pv/feedback")
    fun submitFeedback(@Body body: FeedbackBody): Call<FeedbackResponse>

    // ---- Tribes

    @GET("pv/tribes")
    fun getAllTribesList(@Query(value = "modelName") modelName: String): Call<ArrayList<Tribe>>

    /**
     * Tribes of one user, parsed into the same Tribe array as the full list.
     */
    @GET("pv/tribes/user/{user_id}")
    fun getMyTribesList(@Path(value = "user_id", encoded = true) userId: String): Call<ArrayList<Tribe>>

    /**
     * One tribe, parsed into TribeDetailsResponse.
     */
    @GET("pv/tribes/{tribe_id}")
    fun getTribeDetails(@Path(value = "tribe_id", encoded = true) tribeId: String): Call<TribeDetailsResponse>

    /**
     * All members of a tribe in one reply, with no paging.
     */
    @GET("pv/tribes/{tribe_id}/members")
    fun getMembersForTribe(@Path(value = "tribe_id", encoded = true) tribeId: String): Call<ArrayList<Member>>

    /**
     * size and page are Strings, so size "20" and page "1" give ?size=20&page=1.
     */
    @GET("pv/tribes/{tribe_id}/members/page")
    fun getTribeMembersPagination(@Path(value = "tribe_id", encoded = true) tribeId: String, @Query(value = "size") size: String, @Query(value = "page") page: String): Call<TribeMembersPaginationResponse>

    /**
     * POST with no body that adds the vehicle key under the tribe. leaveTribes uses DELETE on the
     * same path.
     */
    @POST("pv/tribes/{tribe_id}/members/{vehicle_key}")
    fun joinTribes(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "vehicle_key", encoded = true) vehicleKey: String): Call<ResponseBody>

    /**
     * DELETE on the same member path that joinTribes posts to.
     */
    @DELETE("pv/tribes/{tribe_id}/members/{vehicle_key}")
    fun leaveTribes(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "vehicle_key", encoded = true) vehicleKey: String): Call<ResponseBody>

    /**
     * Badges of one member of the tribe.
     */
    @GET("pv/tribes/{tribe_id}/members/{vehicle_key}/badges")
    fun getUserBadgesForTribe(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "vehicle_key", encoded = true) vehicleKey: String): Call<UserBadgesResponse>

    /**
     * Weekly leaderboard, with memberId sent as a query parameter.
     */
    @GET("pv/tribes/{tribe_id}/leaderboard/weekly")
    fun getWeeklyLeaderBoard(@Path(value = "tribe_id", encoded = true) tribeId: String, @Query(value = "memberId") memberId: String): Call<LeaderBoardData>

    /**
     * Monthly counterpart on the same query shape.
     */
    @GET("pv/tribes/{tribe_id}/leaderboard/monthly")
    fun getMonthlyLeaderBoard(@Path(value = "tribe_id", encoded = true) tribeId: String, @Query(value = "memberId") memberId: String): Call<LeaderBoardData>

    /**
     * count, duration and category go out as given, as query strings.
     */
    @GET("pv/tribes/{tribe_id}/top-leaders")
    fun getTopLeaders(@Path(value = "tribe_id", encoded = true) tribeId: String, @Query(value = "count") count: String, @Query(value = "duration") duration: String, @Query(value = "category") category: String): Call<ArrayList<TopLeader>>

    /**
     * Comments of one post in one tribe.
     */
    @GET("pv/tribes/{tribe_id}/posts/{post_id}/comments")
    fun getComments(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "post_id", encoded = true) postId: String): Call<ArrayList<Comment>>

    /**
     * Adds a comment from AddCommentBody and parses the stored Comment back.
     */
    @POST("pv/tribes/{tribe_id}/posts/{post_id}/comments")
    fun addComment(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "post_id", encoded = true) postId: String, @Body body: AddCommentBody): Call<Comment>

    /**
     * Likes of one post.
     */
    @GET("pv/tribes/{tribe_id}/posts/{post_id}/likes")
    fun getLikes(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "post_id", encoded = true) postId: String): Call<ArrayList<Likes>>

    /**
     * Likes a post, with TribeLikeBody in the body.
     */
    @POST("pv/tribes/{tribe_id}/posts/{post_id}/likes")
    fun likePost(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "post_id", encoded = true) postId: String, @Body body: TribeLikeBody): Call<ResponseBody>

    @HTTP(method = "DELETE", path = "pv/tribes/{tribe_id}/posts/{post_id}/likes", hasBody = true)
    fun unlikePost(@Path(value = "tribe_id", encoded = true) tribeId: String, @Path(value = "post_id", encoded = true) postId: String, @Body body: TribeLikeBody): Call<ResponseBody>

    // ---- Community help (beside community-help/description above). The QueryMap carries the
    // caller's ids (userId, warriorId, requestorId, ...).

    @GET("community-help/user")
    fun getCommunityUserDetails(@QueryMap params: Map<String, String>): Call<CommunityUserDetailsResponse>

    /**
     * Each QueryMap entry becomes one query parameter.
     */
    @GET("community-help/user/ongoing-request")
    fun getUserOnGoingRequestDetails(@QueryMap params: Map<String, String>): Call<UserOnGoingRequestDetailsResponse>

    /**
     * QueryMap entries come first, then page and size, following parameter order.
     */
    @GET("community-help/user/activities")
    fun getUserActivities(@QueryMap params: Map<String, String>, @Query(value = "page") page: String, @Query(value = "size") size: String): Call<UserActivitiesResponse>

    /**
     * Paged reviews. The task overload below is picked by its first parameter being a String
     * taskId rather than a Map.
     */
    @GET("community-help/user/reviews")
    fun getUserReviews(@QueryMap params: Map<String, String>, @Query(value = "page") page: String, @Query(value = "size") size: String): Call<UserReviewsResponse>

    /**
     * The two-argument form reads one task (a help given) of the user, with its review.
     */
    @GET("community-help/user/tasks/{task_id}")
    fun getUserReviews(@Path(value = "task_id", encoded = true) taskId: String, @QueryMap params: Map<String, String>): Call<TaskDetailsResponse>

    /**
     * Featured warriors, paged with no QueryMap.
     */
    @GET("community-help/warriors/featured")
    fun getFeaturedWarriorsList(@Query(value = "page") page: String, @Query(value = "size") size: String): Call<FeaturedWarriorsResponse>

    /**
     * Warrior profile, selected by the QueryMap entries.
     */
    @GET("community-help/warrior/profile")
    fun getWarriorProfile(@QueryMap params: Map<String, String>): Call<WarriorProfileResponse>

    /**
     * Requester profile, same shape as getWarriorProfile.
     */
    @GET("community-help/requester/profile")
    fun getRequesterProfile(@QueryMap params: Map<String, String>): Call<RequesterProfileResponse>

    /**
     * Joins as warrior. leaveAsWarrior sends the same body class to the leave path.
     */
    @POST("community-help/warrior/join")
    fun joinAsWarrior(@Body body: JoinOrLeaveAsWarriorBody): Call<ResponseBody>

    /**
     * Leaves as warrior. The reply is raw.
     */
    @POST("community-help/warrior/leave")
    fun leaveAsWarrior(@Body body: JoinOrLeaveAsWarriorBody): Call<ResponseBody>

    /**
     * The warrior's location goes in the body, so this read is a POST.
     */
    @POST("community-help/warrior/open-requests")
    fun getOpenRequestsForWarrior(@Query(value = "page") page: String, @Query(value = "size") size: String, @Body body: OpenRequestForWarriorBody): Call<WarriorOpenRequestResponse>

    /**
     * Raises a request and parses RequestCommunityHelpResponse.
     */
    @POST("community-help/request")
    fun raiseHelpRequest(@Body body: RaiseCommunityHelpRequestBody): Call<RequestCommunityHelpResponse>

    /**
     * One request's details, with the id in the path and the caller's ids in the query.
     */
    @GET("community-help/request/{request_id}")
    fun getCommunityRequestDetails(@Path(value = "request_id", encoded = true) requestId: String, @QueryMap params: Map<String, String>): Call<CommunityRequestDetailsResponse>

    /**
     * Cancels a raised request from CancelRequestBody.
     */
    @POST("community-help/request/cancel")
    fun cancelRequestRaised(@Body body: CancelRequestBody): Call<ResponseBody>

    /**
     * Warriors who accepted the request.
     */
    @GET("community-help/request/{request_id}/accepted-warriors")
    fun getWarriorListOfRequestAccepted(@Path(value = "request_id", encoded = true) requestId: String): Call<RequestAcceptedWarriorListResponse>

    /**
     * Requester accepts a warrior, parsed into AcceptWarriorHelpResponse.
     */
    @POST("community-help/request/accept-warrior")
    fun acceptHelpRequestFromWarrior(@Body body: AcceptHelpRequestBody): Call<AcceptWarriorHelpResponse>

    /**
     * Requester declines a warrior, using the same WarriorHelpBody class as
     * acceptRequestRaisedByRequester.
     */
    @POST("community-help/request/decline-warrior")
    fun declineHelpFromWarrior(@Body body: WarriorHelpBody): Call<ResponseBody>

    /**
     * Warrior location for the request.
     */
    @GET("community-help/request/{request_id}/warrior-location")
    fun warriorLocation(@Path(value = "request_id", encoded = true) requestId: String): Call<WarriorLocationResponse>

    /**
     * Body first, then the request id in the path; the reply is raw.
     */
    @POST("community-help/request/{request_id}/end")
    fun endHelpRequestFromWarrior(@Body body: EndHelpBody, @Path(value = "request_id", encoded = true) requestId: String): Call<ResponseBody>

    /**
     * Warrior accepts a request, parsed into the same AcceptWarriorHelpResponse model as
     * acceptHelpRequestFromWarrior.
     */
    @POST("community-help/warrior/accept-request")
    fun acceptRequestRaisedByRequester(@Body body: WarriorHelpBody): Call<AcceptWarriorHelpResponse>

    /**
     * Warrior declines a request from DeclineRequestRaisedBody.
     */
    @POST("community-help/warrior/decline-request")
    fun declineRequestRaisedByRequester(@Body body: DeclineRequestRaisedBody): Call<ResponseBody>

    /**
     * Sends both the QueryMap ids and CancelHelpByWarriorBody.
     */
    @POST("community-help/warrior/cancel-help")
    fun cancelRequesterHelp(@QueryMap params: Map<String, String>, @Body body: CancelHelpByWarriorBody): Call<ResponseBody>

    /**
     * Warrior-side end of a request, on the warrior path but with the same EndHelpBody class.
     */
    @POST("community-help/warrior/request/{request_id}/end")
    fun endRequestRaisedByRequester(@Body body: EndHelpBody, @Path(value = "request_id", encoded = true) requestId: String): Call<ResponseBody>

    /**
     * POST with no body, so the request id alone picks the trip leg.
     */
    @POST("community-help/request/{request_id}/trip/warrior-to-requester-start")
    fun startTripFromWarriorLocationToRequesterStartLocation(@Path(value = "request_id", encoded = true) requestId: String): Call<StartTripFromWarriorToRequesterStartLocationResponse>

    /**
     * Second trip leg, same shape as the first.
     */
    @POST("community-help/request/{request_id}/trip/requester-start-to-end")
    fun startTripFromRequesterStartLocationToRequesterEndLocation(@Path(value = "request_id", encoded = true) requestId: String): Call<StartTripFromRequesterStartLocationToRequesterEndLocationResponse>

    /**
     * Community-help overload of submitFeedback, chosen by its SubmitFeedbackRequestBody
     * parameter.
     */
    @POST("community-help/feedback")
    fun submitFeedback(@Body body: SubmitFeedbackRequestBody): Call<ResponseBody>

    // ---- AccuWeather, through the same base URL (AccuWeather's own paths under accuweather/)

    @GET("accuweather/locations/v1/cities/search")
    fun getWeatherOfCity(@Query(value = "apikey") apiKey: String, @Query(value = "q") cityFullAddress: String, @Query(value = "details") isDetailsRequired: Boolean, @Query(value = "offset") offSet: Int): Call<ArrayList<AccuWeatherCityDetails>>

    /**
     * The location key goes into the path without encoding, and apikey is a query parameter on
     * every call.
     */
    @GET("accuweather/currentconditions/v1/{location_key}")
    fun getCurrentWeatherOfCity(@Path(value = "location_key", encoded = true) cityCode: String, @Query(value = "apikey") apiKey: String): Call<ArrayList<CurrentWeatherOfCity>>

    /**
     * metric is written as true or false. The 5day segment fixes the forecast length in the path.
     */
    @GET("accuweather/forecasts/v1/daily/5day/{location_key}")
    fun get5DaysWeatherOfCity(@Path(value = "location_key", encoded = true) cityCode: String, @Query(value = "apikey") apiKey: String, @Query(value = "metric") metric: Boolean): Call<AccuWeatherForecasts>
}
