/*
 * Reacts to a remote command log response by storing its trace id and, only while the shared
 * counter reads 0, sending the execute request for the command named in AppUtil.commandName. The
 * name is matched case-insensitively against string resources to pick an engine-start body, an
 * AC-start body or a plain body, each carrying the stored trace id. Each branch calls
 * incrementRessRacCounter before its view model call, and the view model is reached through a
 * shared Ref cast at each use.
 */
package com.peldera.pvcvp.utils

import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import kotlin.jvm.internal.Ref

class CommandLogHandler(
    private val activity: AppCompatActivity,
    private val viewModelRef: Ref.ObjectRef<Any>
) : (RemoteCommandLogResponse?) -> Unit {
    override fun invoke(remoteCommandLogResponse: RemoteCommandLogResponse?) {
        "___AP 2 ${AppUtil.commandName}"
        if (remoteCommandLogResponse != null) {
            RemoteCommandViewModel.setCommandTraceId(remoteCommandLogResponse.commandTraceId)
            AppUtil.ressRacCounter = RemoteCommandViewModel.Companion.getRessRacCounterValue()
            // A null response or a nonzero counter sends nothing; the counter is first copied into
            // AppUtil.ressRacCounter so other code reads the same value.
            if (AppUtil.ressRacCounter == 0) {
                if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStartCommand), ignoreCase = true)) { // call Execute Engine Start Command
                    // Worked example: getEngineStartTime() giving 10 yields engineOnTime "600";
                    // config!! throws if the body has no config.
                    val durationInMin: Int = RemoteCommandViewModel.Companion.getEngineStartTime().toInt() * 60
                    val executeCommandEngineBody = ExecuteCommandEngineBody()
                    executeCommandEngineBody.config!!.engineOnTime = durationInMin.toString()
                    executeCommandEngineBody.commandTraceId = RemoteCommandViewModel.getCommandTraceId()
                    // Only the engine branch clears the stored remote command response before
                    // calling the view model.
                    RemoteCommandViewModel.Companion.incrementRessRacCounter()
                    (viewModelRef.element as RemoteCommandViewModel).clearRemoteCmdResponse()
                    (viewModelRef.element as RemoteCommandViewModel).callExecuteRemoteEngineStarCommand(activity, executeCommandEngineBody, AppUtil.commandName)
                } else if (AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), ignoreCase = true)) { // call Execute Remote AC start Command
                    val durationInMin: Int = RemoteCommandViewModel.Companion.getEngineStartTime().toInt() * 60
                    "______AppUTIL RES RAC CALL SAC ${AppUtil.commandName}"
                    val executeCommandAcBody = ExecuteCommandAcBody()
                    executeCommandAcBody.config!!.settimer = durationInMin.toString()
                    // The AC body carries settemp from getAcStartTime next to a settimer value
                    // computed as in the engine branch.
                    executeCommandAcBody.config!!.settemp = RemoteCommandViewModel.Companion.getAcStartTime()
                    executeCommandAcBody.commandTraceId = RemoteCommandViewModel.getCommandTraceId()
                    RemoteCommandViewModel.Companion.incrementRessRacCounter()
                    (viewModelRef.element as RemoteCommandViewModel).callExecuteRemoteAcStarCommand(activity, executeCommandAcBody, AppUtil.commandName)
                } else if (AppUtil.commandName != null && !AppUtil.commandName.isNullOrEmpty()) { // call Execute other Command
                    "______AppUTIL else end ${AppUtil.commandName}"
                    // Any other non-empty command name gets a body with only the trace id; a null
                    // or empty name leaves the counter unchanged and sends nothing.
                    val executeCommandBody = ExecuteCommandBody()
                    executeCommandBody.commandTraceId = RemoteCommandViewModel.getCommandTraceId()
                    RemoteCommandViewModel.Companion.incrementRessRacCounter()
                    (viewModelRef.element as RemoteCommandViewModel).callExecuteRemoteCommand(activity, executeCommandBody, AppUtil.commandName)
                }
            }
        }
    }
}
