/*
 * Holds remote-command state for screens, handing out one shared instance through a lazily created
 * singleton and keeping counters, start times and a trace id in companion fields that outlive any
 * instance. Each call method asks RemoteCommandRepository for a new LiveData and swaps it into the
 * matching backing field, so the get methods return whatever the latest call produced. Callers
 * should therefore observe the LiveData returned by a call, or fetch it through a getter after the
 * call, since observers on an earlier object receive no later results. The clear methods post
 * empty responses or null into the current objects to reset what observers see.
 */
package com.peldera.pvcvp.observer

import android.app.Activity

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.ThirtySecondConnectedStatusResponse
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class RemoteCommandViewModel : ViewModel() {

    companion object {
        /**
         * Created on the first getInstance call; clearInstance swaps in a new object rather than
         * setting this back to null.
         */
        private var instance: RemoteCommandViewModel? = null

        @MainThread
        fun getInstance(): RemoteCommandViewModel {
            if (instance == null) {
                instance = RemoteCommandViewModel()
            }
            return instance as RemoteCommandViewModel
        }

        /**
         * These companion fields belong to the class rather than to an instance, so resetting the
         * singleton with clearInstance leaves their values intact.
         */
        var counter: Int = 0
        var ressRacCounter: Int = 0
        var thirtySecCounter: Int = 0
        var recRacLimitMax: Int = 0
        var eSTime: String = "2"
        var acSTime: String = "18"
        var cmdTraceID: String = ""

        fun clearCounterValue() {
            counter = 0
        }

        /**
         * Returns the value before incrementing: with counter at 0 the call returns 0 and leaves
         * counter at 1; the other increment methods behave the same way.
         */
        fun incrementCounter(): Int = counter++

        fun clearThirtySecCounterValue() {
            thirtySecCounter = 0
        }

        fun incrementThirtySecCounter(): Int = thirtySecCounter++

        fun getThirtySecCounterValue(): Int = thirtySecCounter

        /**
         * Observers of the old instance's LiveData are not moved over, so callers must fetch the
         * new instance through getInstance.
         */
        fun clearInstance() {
            instance = RemoteCommandViewModel()
        }

        fun clearRessRacCounterValue() {
            ressRacCounter = 0
        }

        fun incrementRessRacCounter(): Int = ressRacCounter++

        fun getRessRacCounterValue(): Int = ressRacCounter

        fun getCounterValue(): Int = counter

        /**
         * Stores the limit in recRacLimitMax and echoes it back; the parameter shadows the
         * companion counter field, which stays unchanged.
         */
        fun setRessRacLimitCounter(counter: Int): Int {
            recRacLimitMax = counter
            return recRacLimitMax
        }

        fun getRessRacLimitCounter(): Int = recRacLimitMax

        /**
         * Setters return the value just stored; eSTime and acSTime keep their defaults until set.
         */
        fun setEngineStartTime(engineTime: String): String {
            eSTime = engineTime
            return eSTime
        }

        fun getEngineStartTime(): String = eSTime

        fun setAcStartTime(acTime: String): String {
            acSTime = acTime
            return acSTime
        }

        fun getAcStartTime(): String = acSTime

        fun setCommandTraceId(traceId: String): String {
            cmdTraceID = traceId
            return cmdTraceID
        }

        fun getCommandTraceId(): String = cmdTraceID
    }

    private var _pollCommandResponse: MutableLiveData<PollCommandStatusResponse> =
        MutableLiveData()
    private var _thirtySecondConnectedStatusResponse: MutableLiveData<ThirtySecondConnectedStatusResponse?> =
        MutableLiveData()
    private var _remoteCommandResponse: MutableLiveData<RemoteCommandResponse> =
        MutableLiveData()
    private var _remoteCommandLogResponse: MutableLiveData<RemoteCommandLogResponse> =
        MutableLiveData()


    fun callPollRemoteCommand(mActivity: Activity, correlationId: String): LiveData<PollCommandStatusResponse> {
        val vid = SPUtil.getString(App.mContext, App.mContext.getString(R.string.spVid))
        // The vid is read from shared preferences; if it is missing, vid!! throws
        // NullPointerException before any request is made.
        _pollCommandResponse = RemoteCommandRepository.callPollRemoteCommand(
            mActivity,
            vid!!,
            correlationId
        )
        return _pollCommandResponse
    }

    /**
     * Returns the object set by the latest callPollRemoteCommand, or the initial empty LiveData if
     * no poll has been made.
     */
    fun getPollCommandResponse(): LiveData<PollCommandStatusResponse> = _pollCommandResponse

    fun callExecuteRemoteCommand(mActivity: Activity, executeCommandBody: ExecuteCommandBody, commandName: String): LiveData<RemoteCommandResponse> {
        // All three execute methods write the same backing field, so the most recent execute call
        // decides what getRemoteCommandResponse returns.
        _remoteCommandResponse = RemoteCommandRepository.callExecuteRemoteCommand(
            mActivity, executeCommandBody, commandName)
        return _remoteCommandResponse

    }

    fun callExecuteRemoteAcStarCommand(mActivity: Activity, executeCommandAcBody: ExecuteCommandAcBody, commandName: String): LiveData<RemoteCommandResponse> {
        _remoteCommandResponse = RemoteCommandRepository.callExecuteRemoteAcStarCommand(
            mActivity,
            executeCommandAcBody,
            commandName
        )
        return _remoteCommandResponse

    }

    fun callGetConnectedStatusForThirtySecond(mActivity: Activity): LiveData<ThirtySecondConnectedStatusResponse?> {
        _thirtySecondConnectedStatusResponse = RemoteCommandRepository.callGetConnectedStatusForThirtySecond(
            mActivity
        )
        return _thirtySecondConnectedStatusResponse
    }

    fun clearConnectedStatusResponse() {
        // postValue delivers the value on the main thread later, so observers see null some time
        // after this returns, not immediately.
        _thirtySecondConnectedStatusResponse.postValue(null)
    }

    fun callList() {
        // Resets the poll, execute and log results to empty objects; the thirty-second status
        // LiveData is left as it is.
        _pollCommandResponse.postValue(PollCommandStatusResponse())

        _remoteCommandResponse.postValue(RemoteCommandResponse())
        _remoteCommandLogResponse.postValue(RemoteCommandLogResponse())
    }

    fun getThirtySecondConnectedStatusResponse(): LiveData<ThirtySecondConnectedStatusResponse?> {
        return _thirtySecondConnectedStatusResponse
    }

    fun getRemoteCommandResponse(): LiveData<RemoteCommandResponse> = _remoteCommandResponse


    fun callRemoteCommandLogDetailsAPI(mActivity: Activity, body: RemoteCommandLogBody): LiveData<RemoteCommandLogResponse> {
        _remoteCommandLogResponse = RemoteCommandRepository.callRemoteCommandLogDetailsAPI(
            mActivity, body)
        return _remoteCommandLogResponse
    }

    fun getRemoteCommandLogResponse(): LiveData<RemoteCommandLogResponse> = _remoteCommandLogResponse

    fun clearRemoteCmdResponse() {
        // Unlike callList, this leaves the poll response untouched.
        _remoteCommandResponse.postValue(RemoteCommandResponse())
        _remoteCommandLogResponse.postValue(RemoteCommandLogResponse())
    }


    fun callExecuteRemoteEngineStarCommand(mActivity: Activity, executeCommandEngineBody: ExecuteCommandEngineBody, commandName: String): LiveData<RemoteCommandResponse> {
        _remoteCommandResponse = RemoteCommandRepository.callExecuteRemoteEngineStarCommand(
            mActivity, executeCommandEngineBody, commandName)
        return _remoteCommandResponse

    }
}
