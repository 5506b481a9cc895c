/*
 * Wraps the tribe REST endpoints. Each method builds an authenticated Retrofit call through
 * ApiClient, enqueues it, and returns at once, so results never come back as return values.
 * Outcomes are posted as objects on the shared GlobalBusUtil bus, and callers must subscribe to
 * the posted type, such as AllTribesResponse, LeaderBoardData, LikeResponse or a plain
 * "TRUE"/"FALSE" String. Network failures show a toast, and HTTP errors go to HttpErrorUtil; most
 * error paths also call AppUtil.dismissDialog, which suggests callers show a dialog before
 * calling. The only state written across calls is the errorBody field, which the 400 branches
 * overwrite.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.tribes.AddCommentBody
import com.peldera.pvcvp.api.body.tribes.TribeLikeBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.TribeMembersPaginationResponse
import com.peldera.pvcvp.model.tribes.AllCommentsResponse
import com.peldera.pvcvp.model.tribes.AllTribesResponse
import com.peldera.pvcvp.model.tribes.Comment
import com.peldera.pvcvp.model.tribes.GetLikesResponse
import com.peldera.pvcvp.model.tribes.LeaderBoardData
import com.peldera.pvcvp.model.tribes.LikeResponse
import com.peldera.pvcvp.model.tribes.Likes
import com.peldera.pvcvp.model.tribes.Member
import com.peldera.pvcvp.model.tribes.MyTribesResponse
import com.peldera.pvcvp.model.tribes.TopLeader
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.model.tribes.TribeMemberResponse
import com.peldera.pvcvp.model.tribes.UnlikeResponse
import com.peldera.pvcvp.model.tribes.badges.UserBadgesResponse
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

/**
 * Methods share no data except errorBody, so one instance can issue many calls at once. Each
 * call's own arguments are captured by its anonymous callback.
 */
class TribesService {

    /**
     * Holds the error body of the most recent 400 reply from the leaderboard or member-list calls,
     * and each new 400 overwrites it. Reading it before any 400 has arrived throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: KeyCloakErrorResponse

    /**
     * On success the server's Comment is posted directly, so subscribers receive a bare Comment
     * object. There is no 400 special case here: every non-2xx code goes to HttpErrorUtil.
     */
    fun callAddCommentsAPI(mActivity: Activity, tribe_id: String, post_id: String, body: AddCommentBody) {
        // The !! throws a NullPointerException on the calling thread if ApiClient returns no
        // interface, and in that case no request is enqueued.
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.addComment(tribe_id,post_id,body)
        // enqueue runs the request asynchronously, and this method returns before onResponse or
        // onFailure fires.
        call.enqueue(object : Callback<Comment> {
            override fun onResponse(call: Call<Comment>, response: Response<Comment>) {
                if (response.isSuccessful) {
                    // If a 2xx reply has no body, body() returns null and this !! throws inside
                    // the callback, so nothing is posted.
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    AppUtil.dismissDialog()
                    // The dialog is dismissed before the error handler runs. The status code and
                    // the full request URL are passed so the handler can react per code.
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }
            override fun onFailure(call: Call<Comment>, t: Throwable) {
                // The when has no else branch. A SocketTimeoutException is an IOException, so it
                // must be tested first; otherwise a timeout would show the generic internet
                // message. Any other Throwable, such as a response-parsing failure, shows no toast
                // and only reaches the dismiss below.
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                // Runs for every failure type, whether or not a toast was shown.
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Fetches all comments of a post and wraps the list in AllCommentsResponse. Because of type
     * erasure, a bare ArrayList<Comment> would have the same runtime class as any other list
     * posted on the bus.
     */
    fun callGetAllCommentsAPI(mActivity: Activity, tribe_id: String, post_id: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getComments(tribe_id,post_id)
        call.enqueue(object : Callback<ArrayList<Comment>> {
            override fun onResponse(call: Call<ArrayList<Comment>>, response: Response<ArrayList<Comment>>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    val allCommentsResponse = AllCommentsResponse(body)
                    GlobalBusUtil.optBus().post(allCommentsResponse)
                } else {
                    AppUtil.dismissDialog()
                    // Unlike the add-comment call, a failed fetch also posts
                    // ErrorResponse("Error"). A screen waiting for comments therefore gets a
                    // signal even though the error body is not read.
                    val errorResponse = ErrorResponse("Error")
                    GlobalBusUtil.optBus().post(errorResponse)
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }
            override fun onFailure(call: Call<ArrayList<Comment>>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Passes model_name unchanged to getAllTribesList and posts the result as AllTribesResponse.
     * That type keeps this list apart from callGetMyTribesAPI's MyTribesResponse, although both
     * carry ArrayList<Tribe>.
     */
    fun callGetAllTribesAPI(mActivity: Activity, model_name: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getAllTribesList(model_name)
        call.enqueue(object : Callback<ArrayList<Tribe>> {
           override fun onResponse(call: Call<ArrayList<Tribe>>, response: Response<ArrayList<Tribe>>) {

                if (response.isSuccessful) {
                    val body = response.body()!!
                    val allTribesResponse = AllTribesResponse(body)
                    GlobalBusUtil.optBus().post(allTribesResponse)
                } else {
                    AppUtil.dismissDialog()
                    // The generic ErrorResponse is posted before HttpErrorUtil runs, so
                    // subscribers learn of the failure regardless of what the handler does.
                    val errorResponse = ErrorResponse("Error")
                    GlobalBusUtil.optBus().post(errorResponse)
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ArrayList<Tribe>>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * index is never sent to the server. It rides through into GetLikesResponse so the subscriber
     * can match the reply to its call; for example, callGetLikes(a, t, p, 3) posts
     * GetLikesResponse(list, 3).
     */
    fun callGetLikes(mActivity: Activity, tribe_id: String, post_id: String, index:Int) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getLikes(tribe_id,post_id)
        call.enqueue(object : Callback<ArrayList<Likes>> {
            override fun onResponse(call: Call<ArrayList<Likes>>, response: Response<ArrayList<Likes>>) {

                if (response.isSuccessful) {
                    val body = response.body()!!
                    val getLikesResponse = GetLikesResponse(body,index)
                    GlobalBusUtil.optBus().post(getLikesResponse)
                } else {
                    // No ErrorResponse is posted here, so a subscriber waiting for
                    // GetLikesResponse receives nothing on an HTTP error.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ArrayList<Likes>>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Posts the monthly leaderboard as LeaderBoardData. callGetWeeklyLeaderBoard posts the same
     * type, so a subscriber handling both cannot tell them apart by type alone.
     */
    fun callGetMonthlyLeaderBoard(mActivity: Activity, tribe_id: String, memberId: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getMonthlyLeaderBoard(tribe_id, memberId)
        call.enqueue(object : Callback<LeaderBoardData> {
            override fun onResponse(call: Call<LeaderBoardData>, response: Response<LeaderBoardData>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else if (response.code() == 400) {
                    // The !! sits outside the try, so a null error body throws instead of falling
                    // back to HttpErrorUtil.
                    errorBody = response.errorBody()!!
                    try {
                        // string() reads the whole stream and closes it. A ResponseBody can be
                        // read only once, so a second string() on the stored field would fail.
                        val errorResponse = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(errorResponse))
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(), mActivity, response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                } else {
                    // Every other non-2xx code, for example 401 or 500, dismisses the dialog and
                    // goes to the generic handler.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }
            override fun onFailure(call: Call<LeaderBoardData>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Passes userid to getMyTribesList and wraps the list in MyTribesResponse. The error path
     * mirrors the all-tribes call: dismiss, post ErrorResponse("Error"), then hand the code to
     * HttpErrorUtil.
     */
    fun callGetMyTribesAPI(mActivity: Activity, userid: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getMyTribesList(userid)
        call.enqueue(object : Callback<ArrayList<Tribe>> {
            override fun onResponse(call: Call<ArrayList<Tribe>>, response: Response<ArrayList<Tribe>>) {

                if (response.isSuccessful) {
                    val body = response.body()!!
                    val myTribesResponse = MyTribesResponse(body)
                    GlobalBusUtil.optBus().post(myTribesResponse)
                } else {
                    AppUtil.dismissDialog()
                    val errorResponse = ErrorResponse("Error")
                    GlobalBusUtil.optBus().post(errorResponse)
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ArrayList<Tribe>>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * count, duration and category are all passed as strings, unchanged. The raw
     * ArrayList<TopLeader> is posted without a wrapper type.
     */
    fun callGetTopLeaders(mActivity: Activity, tribe_id: String, count: String, duration: String, category: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getTopLeaders(tribe_id,count,duration,category)
        call.enqueue(object : Callback<ArrayList<TopLeader>> {
            override fun onResponse(call: Call<ArrayList<TopLeader>>, response: Response<ArrayList<TopLeader>>) {

                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    // No ErrorResponse is posted, so subscribers only learn of the failure through
                    // whatever HttpErrorUtil does.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ArrayList<TopLeader>>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Fetches one tribe by id. The TribeDetailsResponse model from the server is posted as is,
     * with no extra wrapping.
     */
    fun callGetTribeDetailsAPI(mActivity: Activity, tribe_id: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getTribeDetails(tribe_id)
        call.enqueue(object : Callback<TribeDetailsResponse> {
            override fun onResponse(call: Call<TribeDetailsResponse>, response: Response<TribeDetailsResponse>) {

                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    AppUtil.dismissDialog()
                    // A failure posts the same ErrorResponse("Error") used by the list calls, so a
                    // subscriber cannot tell from the payload which request failed.
                    val errorResponse = ErrorResponse("Error")
                    GlobalBusUtil.optBus().post(errorResponse)
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<TribeDetailsResponse>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Fetches every member of a tribe, wrapped in TribeMemberResponse. A 400 is handled like the
     * leaderboard calls: its body text is forwarded and the dialog is left open.
     */
    fun callGetTribeMembersList(mActivity: Activity, tribe_id: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getMembersForTribe(tribe_id)
        call.enqueue(object : Callback<ArrayList<Member>> {
            override fun onResponse(call: Call<ArrayList<Member>>, response: Response<ArrayList<Member>>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    val tribeMemberResponse = TribeMemberResponse(body)
                    GlobalBusUtil.optBus().post(tribeMemberResponse)
                } else if (response.code() == 400) {
                    // This assignment shares the errorBody field with the leaderboard calls. If
                    // two 400 replies arrive, the field ends up holding whichever arrived last.
                    errorBody = response.errorBody()!!
                    try {
                        val errorResponse = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(errorResponse))
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(), mActivity, response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }
            override fun onFailure(call: Call<ArrayList<Member>>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests one page of members. The second argument is the fixed string "42", and pageNumber
     * is converted to text, so page 2 is sent as "2".
     */
    fun callGetTribeMembersPagination(mActivity: Activity, tribe_id: String, pageNumber: Int) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getTribeMembersPagination(tribe_id,"42",pageNumber.toString())
        call.enqueue(object : Callback<TribeMembersPaginationResponse> {
            override fun onResponse(call: Call<TribeMembersPaginationResponse>, response: Response<TribeMembersPaginationResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    "callGetPaginationTribeMembersList success".plus( body.content)
                    // The pagination model is posted unwrapped, unlike the full member list, which
                    // goes out as TribeMemberResponse.
                    GlobalBusUtil.optBus().post(body)
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    // Posted after HttpErrorUtil runs, and it carries the status code, so a 500
                    // yields ErrorResponse("Error~500"). Subscribers can split this string on "~"
                    // to get the code, unlike the plain "Error" used elsewhere.
                    GlobalBusUtil.optBus().post(ErrorResponse("Error~"+response.code()))
                }
            }

            override fun onFailure(call: Call<TribeMembersPaginationResponse>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Passes tribe_id and vehicleKey to getUserBadgesForTribe and posts the UserBadgesResponse
     * model unchanged.
     */
    fun callGetUserBadgesForTribe(mActivity: Activity, tribe_id: String, vehicleKey: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.getUserBadgesForTribe(tribe_id,vehicleKey)
        call.enqueue(object : Callback<UserBadgesResponse> {
            override fun onResponse(call: Call<UserBadgesResponse>, response: Response<UserBadgesResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }
            override fun onFailure(call: Call<UserBadgesResponse>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Identical in flow to callGetMonthlyLeaderBoard, including forwarding the 400 body text and
     * leaving the dialog open on that path.
     */
    fun callGetWeeklyLeaderBoard(mActivity: Activity, tribe_id: String, memberId: String) {
        val call =
            ApiClient.getApiInterfaceWithToken(mActivity)!!.getWeeklyLeaderBoard(tribe_id, memberId)
        call.enqueue(object : Callback<LeaderBoardData> {
            override fun onResponse(
                call: Call<LeaderBoardData>,
                response: Response<LeaderBoardData>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else if (response.code() == 400) {
                    // Overwrites the errorBody field shared with the other 400 handlers before
                    // reading it.
                    errorBody = response.errorBody()!!
                    try {
                        val errorResponse = errorBody.string()
                        GlobalBusUtil.optBus().post(ErrorResponse(errorResponse))
                    } catch (e: Exception) {
                        HttpErrorUtil(
                            response.code(), mActivity, response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<LeaderBoardData>, t: Throwable) {
                // Same ordering as the other failure handlers: the timeout check must come before
                // IOException, its supertype.
                when (t) {
                    is SocketTimeoutException -> {
                        showToast(
                            mActivity, mActivity.getString(R.string.time_out)
                        )
                    }
                    is IOException -> {
                        showToast(
                            mActivity, mActivity.getString(R.string.internet_issue)
                        )
                    }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * The response body is ignored; only the status code matters. A 2xx posts the String "TRUE"
     * and a 404 posts "FALSE". Leave posts the same strings, so a String subscriber cannot tell a
     * join result from a leave result.
     */
    fun callJoinTribeAPI(mActivity: Activity, tribe_id: String, vehicleKey: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.joinTribes(tribe_id,vehicleKey)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post("TRUE")
                } else if (response.code() == 404) {
                    GlobalBusUtil.optBus().post("FALSE")
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Same status mapping as join: a 2xx gives "TRUE", a 404 gives "FALSE", and any other code
     * dismisses the dialog and goes to HttpErrorUtil.
     */
    fun callLeaveTribeAPI(mActivity: Activity, tribe_id: String, vehicleKey: String) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.leaveTribes(tribe_id,vehicleKey)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post("TRUE")
                } else if (response.code() == 404) {
                    GlobalBusUtil.optBus().post("FALSE")
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * index is returned inside LikeResponse with "TRUE" on 2xx or "FALSE" on 404. For example, a
     * like at index 5 answered with 404 posts LikeResponse("FALSE", 5).
     */
    fun callLikePostAPI(mActivity: Activity,tribe_id: String,postid: String,tribeLikeBody: TribeLikeBody,index:Int) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.likePost(tribe_id,postid,tribeLikeBody)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(LikeResponse("TRUE",index))
                } else if (response.code() == 404) {
                    GlobalBusUtil.optBus().post(LikeResponse("FALSE",index))
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Mirrors callLikePostAPI but posts UnlikeResponse. That separate class lets subscribers tell
     * an unlike result from a like result for the same index.
     */
    fun callUnlikePostAPI(mActivity: Activity,tribe_id: String,postid: String,tribeLikeBody: TribeLikeBody,index:Int) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity)!!.unlikePost(tribe_id,postid,tribeLikeBody)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(UnlikeResponse("TRUE",index))
                } else if (response.code() == 404) {
                    // As with like, a 404 is reported through the bus with the caller's index, and
                    // the dialog stays open.
                    GlobalBusUtil.optBus().post(UnlikeResponse("FALSE",index))
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(), mActivity, response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                when(t){
                    is SocketTimeoutException -> { showToast(mActivity, mActivity.getString(R.string.time_out)) }
                    is IOException -> { showToast(mActivity, mActivity.getString(R.string.internet_issue)) }
                }
                AppUtil.dismissDialog()
            }
        })
    }

}
