/*
 * Wraps the community-help endpoints of the token-bearing API client. Each public method builds
 * one request from its arguments, enqueues it asynchronously and returns at once, so no method
 * gives back a result. Most calls share communityHelpCallback: it posts a successful body on the
 * GlobalBusUtil bus, or posts an ErrorResponse tagged with the calling method's name, so screens
 * learn outcomes by subscribing to the bus. Network failures in these callbacks show a toast and
 * post nothing. Six calls hand their responses to separately named callback classes, and one
 * builds an equivalent callback inline.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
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
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The class holds no fields, so its methods may be called in any order and may overlap. Each
 * method needs an Activity, which serves both to obtain the authenticated client and, inside the
 * callbacks, to read strings and show toasts; the callback keeps that reference until the call
 * completes.
 */
class CommunityHelpServices {

    /**
     * Builds its own callback typed to AcceptWarriorHelpResponse, but its branches match
     * communityHelpCallback with apiName "callAcceptHelpFromWarrior", so an error from this call
     * reaches subscribers under that tag.
     */
    fun callAcceptHelpFromWarrior(
        mActivity: Activity,
        acceptHelpRequestBody: AcceptHelpRequestBody
    ) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).acceptHelpRequestFromWarrior(acceptHelpRequestBody)
        callApi.enqueue(object : Callback<AcceptWarriorHelpResponse> {
            override fun onFailure(call: Call<AcceptWarriorHelpResponse>, t: Throwable) {
                // SocketTimeoutException is a subclass of IOException, so the timeout test must
                // come first; in the reverse order every timeout would show the internet message.
                // A throwable that is neither shows no toast at all.
                if (t is SocketTimeoutException) {
                    // Showing on Screen message on time out
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Runs for every kind of failure, including those that showed no toast.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<AcceptWarriorHelpResponse>,
                response: Response<AcceptWarriorHelpResponse>
            ) {
                // In Retrofit, isSuccessful means an HTTP code from 200 to 299, so a 204 also
                // takes this branch.
                if (response.isSuccessful) {
                    Log.e("===", "callAcceptHelpFromWarrior Response : $response")
                    val result = response.body()!!
                    // Subscribers receive an AcceptWarriorHelpResponse and tell it apart by its
                    // type; the dialog is not dismissed on this path.
                    GlobalBusUtil.optBus().post(result)
                } else {
                    AppUtil.dismissDialog()
                    // The raw error text is read with string(), which consumes the body, so it is
                    // read exactly once here and handed on as text.
                    val error = response.errorBody()!!
                    GlobalBusUtil.optBus().post(
                        ErrorResponse(
                            error.string(),
                            response.code(),
                            "callAcceptHelpFromWarrior"
                        )
                    )
                }
            }
        })
    }

    fun callAcceptRequestRaisedByRequester(
        mActivity: Activity,
        warriorHelpBody: WarriorHelpBody
    ) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).acceptRequestRaisedByRequester(warriorHelpBody)
        // The tag passed here is the name that any ErrorResponse from this call carries.
        callApi.enqueue(communityHelpCallback(mActivity, "callAcceptRequestRaisedByRequester"))
    }

    fun callCancelHelpRequest(mActivity: Activity, cancelRequestBody: CancelRequestBody) {
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).cancelRequestRaised(
            cancelRequestBody
        )

        // The response goes to CancelHelpRequestCallback, which receives the activity for its own
        // handling.
        callApi.enqueue(CancelHelpRequestCallback(mActivity))
    }

    fun callCancelHelpRequestByWarriorAPI(
        mActivity: Activity,
        cancelHelpByWarriorBody: CancelHelpByWarriorBody,
        warriorId: String,
        warriorVehicleId: String
    ) {

        // Both ids travel as name-value pairs separate from the body, e.g. warriorId "w1" and
        // warriorVehicleId "v9" give the map {warriorId=w1, warriorVehicleId=v9}.
        val params: MutableMap<String, String> = HashMap()
        params["warriorId"] = warriorId
        params["warriorVehicleId"] = warriorVehicleId
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).cancelRequesterHelp(
                params,
                cancelHelpByWarriorBody
            )
        // Uses CancelHelpRequestByWarriorApiCallback instead of the shared callback.
        callApi.enqueue(CancelHelpRequestByWarriorApiCallback(mActivity))
    }

    fun callDeclineRequestRaisedByRequester(
        mActivity: Activity,
        declineRequestRaisedBody: DeclineRequestRaisedBody
    ) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).declineRequestRaisedByRequester(
                declineRequestRaisedBody
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callDeclineRequestRaisedByRequester"))
    }

    fun callDeclineWarriorHelp(mActivity: Activity, declineWarriorHelpBody: WarriorHelpBody) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).declineHelpFromWarrior(
                declineWarriorHelpBody
            )
        // Uses DeclineWarriorHelpCallback instead of the shared callback.
        callApi.enqueue(DeclineWarriorHelpCallback(mActivity))
    }

    fun callEndHelpFromWarrior(
        mActivity: Activity,
        endHelpBody: EndHelpBody,
        requestId: String
    ) {

        // The body comes first and requestId second, the same order as the method's own
        // parameters.
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).endHelpRequestFromWarrior(
                endHelpBody,
                requestId
            )
        callApi.enqueue(EndHelpFromWarriorCallback(mActivity))
    }

    fun callEndRequestRaisedByRequester(
        mActivity: Activity,
        endHelpBody: EndHelpBody,
        requestId: String
    ) {
        // Same argument shape as callEndHelpFromWarrior, but a different endpoint and
        // EndRequestRaisedByRequesterCallback.
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).endRequestRaisedByRequester(
                endHelpBody,
                requestId
            )
        callApi.enqueue(EndRequestRaisedByRequesterCallback(mActivity))
    }

    fun callGetCommunityDetails(mActivity: Activity) {
        // This endpoint takes no arguments and is read as a property of the API interface.
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).communityHelpDetails
        callApi.enqueue(communityHelpCallback(mActivity, "callGetCommunityDetails"))
    }

    fun callGetCommunityRequestDetails(
        mActivity: Activity,
        userId: String,
        requestId: String,
    ) {
        // Only userId goes into the map; requestId is passed on its own ahead of the map.
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = userId
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).getCommunityRequestDetails(
            requestId, params
        )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetCommunityRequestDetails"))
    }

    fun callGetFeaturedWarriorsList(mActivity: Activity, pageId: String, count: String) {
        // The page id and count are forwarded as strings without any parsing or checking.
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).getFeaturedWarriorsList(
            pageId,
            count
        )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetFeaturedWarriorsList"))
    }

    fun callGetOpenRequestForWarrior(
        mActivity: Activity,
        openRequestForWarriorBody: OpenRequestForWarriorBody,
        pageNumber: String,
        size: String
    ) {
        // The client takes paging values first and the body last, which reverses the order of this
        // method's parameters.
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).getOpenRequestsForWarrior(
                pageNumber,
                size,
                openRequestForWarriorBody
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetOpenRequestForWarrior"))
    }

    fun callGetRequesterProfile(
        mActivity: Activity,
        requestorId: String,
        requestorVehicleId: String
    ) {
        // The map keys are spelled requestorId and requestorVehicleId, matching the parameter
        // names.
        val params: MutableMap<String, String> = HashMap()
        params["requestorId"] = requestorId
        params["requestorVehicleId"] = requestorVehicleId
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).getRequesterProfile(
                params
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetRequesterProfile"))
    }

    fun callGetTaskDetails(mActivity: Activity, taskId: String, userId: String) {
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = userId

        // Calls the two-argument getUserReviews with taskId and a userId map; callGetUserReviews
        // uses the three-argument form.
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).getUserReviews(
            taskId,
            params
        )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetTaskDetails"))
    }

    fun callGetUserActivities(
        mActivity: Activity,
        userId: String,
        page: String,
        size: String
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = userId

        // The userId map comes first, then page and size as separate strings.
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).getUserActivities(
            params,
            page,
            size
        )

        callApi.enqueue(communityHelpCallback(mActivity, "callGetUserActivities"))
    }

    fun callGetUserDetails(mActivity: Activity, userId: String) {
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = userId

        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).getCommunityUserDetails(
                params
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetUserDetails"))
    }

    fun callGetUserOnGoingRequestDetails(mActivity: Activity, userId: String) {
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = userId

        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).getUserOnGoingRequestDetails(
                params
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetUserOnGoingRequestDetails"))
    }

    fun callGetUserReviews(
        mActivity: Activity,
        userId: String,
        pageNumber: String,
        size: String
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = userId

        // Here getUserReviews receives the map plus pageNumber and size, so paging applies to this
        // call and not to callGetTaskDetails.
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).getUserReviews(
            params,
            pageNumber,
            size
        )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetUserReviews"))

    }

    fun callGetWarriorProfile(
        mActivity: Activity,
        warriorId: String,
        warriorVehicleId: String
    ) {
        val params: MutableMap<String, String> = HashMap()
        params["warriorId"] = warriorId
        params["warriorVehicleId"] = warriorVehicleId
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).getWarriorProfile(
            params
        )
        callApi.enqueue(communityHelpCallback(mActivity, "callGetWarriorProfile"))
    }


    /**
     * Join and leave send the same body type, and only the endpoint chosen distinguishes them.
     */
    fun callJoinAsWarrior(
        mActivity: Activity,
        joinOrLeaveAsWarriorBody: JoinOrLeaveAsWarriorBody
    ) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).joinAsWarrior(
                joinOrLeaveAsWarriorBody
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callJoinAsWarrior"))
    }

    fun callLeaveAsWarrior(
        mActivity: Activity,
        joinOrLeaveAsWarriorBody: JoinOrLeaveAsWarriorBody
    ) {
        // The tag "callLeaveAsWarrior" lets subscribers tell a failed leave from a failed join,
        // whose bodies are identical.
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).leaveAsWarrior(
                joinOrLeaveAsWarriorBody
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callLeaveAsWarrior"))
    }

    fun callRaiseHelpRequest(
        mActivity: Activity,
        raiseCommunityHelpRequestBody: RaiseCommunityHelpRequestBody
    ) {
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).raiseHelpRequest(
            raiseCommunityHelpRequestBody
        )
        callApi.enqueue(communityHelpCallback(mActivity, "callRaiseHelpRequest"))
    }

    fun callStartTripFromRequesterStartLocationToRequesterEndLocation(
        mActivity: Activity,
        requestId: String
    ) {
        // Only the requestId is sent; which leg of the trip starts is decided by the endpoint,
        // from the requester's start to the requester's end.
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).startTripFromRequesterStartLocationToRequesterEndLocation(
                requestId
            )
        callApi.enqueue(
            communityHelpCallback(mActivity, "callStartTripFromRequesterStartLocationToRequesterEndLocation")
        )
    }

    fun callStartTripFromWarriorLocationToRequesterStartLocation(
        mActivity: Activity,
        requestId: String
    ) {
        // The other leg, from the warrior's location to the requester's start, again sends only
        // requestId.
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).startTripFromWarriorLocationToRequesterStartLocation(
                requestId
            )
        callApi.enqueue(
            communityHelpCallback(mActivity, "callStartTripFromWarriorLocationToRequesterStartLocation")
        )
    }

    fun callSubmitFeedback(
        mActivity: Activity,
        submitFeedbackRequestBody: SubmitFeedbackRequestBody
    ) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).submitFeedback(
                submitFeedbackRequestBody
            )
        // Uses SubmitFeedbackCallback instead of the shared callback.
        callApi.enqueue(SubmitFeedbackCallback(mActivity))
    }

    fun callWarriorListOfRequestAccepted(mActivity: Activity, request_id: String) {
        val callApi =
            ApiClient.getApiInterfaceWithToken(mActivity).getWarriorListOfRequestAccepted(
                request_id
            )
        callApi.enqueue(communityHelpCallback(mActivity, "callWarriorListOfRequestAccepted"))
    }

    fun callWarriorLocationAPI(
        mActivity: Activity,
        requestId: String,
    ) {

        // Only the requestId is sent for the warrior's location.
        val callApi = ApiClient.getApiInterfaceWithToken(mActivity).warriorLocation(requestId)
        callApi.enqueue(communityHelpCallback(mActivity, "callWarriorLocationAPI"))
    }

    // Shows a toast on network failures and posts either the body or an ErrorResponse tagged with apiName on the event bus
    private fun <T> communityHelpCallback(mActivity: Activity, apiName: String): Callback<T> =
        object : Callback<T> {
            // Same rule as the inline callback above: the timeout is tested before IOException,
            // and any other throwable gets no toast but still dismisses the dialog.
            override fun onFailure(call: Call<T>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    // Logs at error level with the tag as prefix, e.g. "callJoinAsWarrior Response
                    // : " followed by the Response's text.
                    Log.e("===", "$apiName Response : $response")
                    val result = response.body()!!
                    // On success the tag is not posted, so subscribers can only tell results apart
                    // by their type T, which each endpoint fixes.
                    GlobalBusUtil.optBus().post(result)
                } else {
                    // The dialog is dismissed on this path and on failure, but the success branch
                    // leaves it open.
                    AppUtil.dismissDialog()
                    val error = response.errorBody()!!
                    // For example, a 404 from callGetUserDetails posts ErrorResponse(errorText,
                    // 404, "callGetUserDetails"), so one subscriber can route errors from all
                    // these calls by their tag.
                    GlobalBusUtil.optBus().post(
                        ErrorResponse(
                            error.string(),
                            response.code(),
                            apiName
                        )
                    )
                }
            }
        }


}
