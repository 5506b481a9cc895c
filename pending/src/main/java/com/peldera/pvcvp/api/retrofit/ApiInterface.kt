package com.peldera.pvcvp.api.retrofit

import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.body.UserProfileBody
import com.peldera.pvcvp.api.body.ac.PreCoolingBody
import com.peldera.pvcvp.api.body.auth.ValidateTokenResponse
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.model.ExecuteCommandAcBody
import com.peldera.pvcvp.model.ExecuteCommandEngineBody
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

interface ApiInterface {
    @GET
    @Streaming
    fun downloadImage(@HeaderMap headers: Map<String, String>, @Url fileUrl: String): Call<ResponseBody>

    @POST("pv/vehicle-user/user-profile")
    fun getUserDetailsAPI(@Body body: UserProfileBody): Call<UserDetailsResponse>

    /**
     * Same endpoint as getMySpaceUserDetailsWithMobileNo; only the model the response is parsed
     * into differs.
     */
    @GET("pv/vehicle-user")
    fun getUserDetailsFromMobile(@HeaderMap header: Map<String, String>, @Query(value = "mobileNumber") mobileNumber: String): Call<UserDetailsResponse>

    @GET("pv/vehicle-user")
    fun getMySpaceUserDetailsWithMobileNo(@HeaderMap header: Map<String, String>, @Query(value = "mobileNumber") mobileNumber: String): Call<MySpaceUserDetailsResponse>

    @POST
    @FormUrlEncoded
    fun getValidateToken(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("grant_type") grantType: String, @Field("token") token: String): Call<ValidateTokenResponse>

    @POST
    @FormUrlEncoded
    @JvmSuppressWildcards
    fun getAuthenticate(@Url url: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("password") password: String, @Field("username") username: String, @Field("grant_type") grantType: String): Call<AuthResponse>

    /**
     * vehicle_id is sent without encoding, so it must already be URL-safe.
     */
    @GET("pv/vehicle-connected-status/{vehicle_id}/connectedStatus")
    fun getConnectedStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<ConnectedStatusResponse>

    @GET("pv/vehicle-command/{vehicle_id}/status/{correlation_id}")
    fun pollCommandStatus(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "correlation_id", encoded = true) correlationId: String): Call<PollCommandStatusResponse>

    /**
     * Same path as deviceWakeUp, plus a commandTraceId query parameter.
     */
    @GET("pv/vehicle-command/{vehicle_id}/tcu/wakeup")
    fun deviceWakeUpWithId(@Path(value = "vehicle_id", encoded = true) vehicleId: String, @Query(value = "commandTraceId") commandTraceId: String): Call<DeviceWakeUpResponse>

    @GET("pv/vehicle-command/{vehicle_id}/tcu/wakeup")
    fun deviceWakeUp(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<DeviceWakeUpResponse>

    @GET("pv/vehicle-health/{vehicle_id}")
    fun getVehicleHealth(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<VehicleHealthResponse>

    /**
     * Same endpoint as getVehicleHealth, parsed into a different model.
     */
    @GET("pv/vehicle-health/{vehicle_id}")
    fun getVehicleHealthForVS(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<VehicleStateForVSResponse>

    @GET("pv/vehicle-state/{vehicle_id}")
    fun getVehicleState(@Path(value = "vehicle_id", encoded = true) vehicleId: String): Call<VehicleStateResponse>

    /**
     * These four share one endpoint; command_name picks the action and each overload only fixes
     * the body type serialized.
     */
    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteCommands(@Body body: ExecuteCommandBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteEngineCommands(@Body body: ExecuteCommandEngineBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remoteAcCommands(@Body body: ExecuteCommandAcBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    @POST("pv/vehicle-command/{vehicle_id}/{command_name}")
    fun remotePreCoolingCommands(@Body body: PreCoolingBody, @Path(value = "vehicle_id", encoded = true) vehicleId: String, @Path(value = "command_name", encoded = true) commandName: String): Call<RemoteCommandResponse>

    /**
     * Each read of this property yields a fresh Call, and a Call can run only once, so read it per
     * request.
     */
    @get:GET("community-help/description")
    val communityHelpDetails: Call<ResponseBody>

    @POST("pv/vehicle-command/log")
    fun remoteCommandLogDeatils(@Body body: RemoteCommandLogBody): Call<RemoteCommandLogResponse>

    /**
     * Same endpoint as remoteCommandLogDeatils, but the body is left unparsed.
     */
    @POST("pv/vehicle-command/log")
    fun remoteCommandLog(@Body body: RemoteCommandLogBody): Call<ResponseBody>

    @POST("pv/notification/deactivate-token/{deviceId}")
    fun logOutUser(@Path(value = "deviceId", encoded = true) deviceId: String): Call<ResponseBody>
}
