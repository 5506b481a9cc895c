/*
 * Starts polling a remote command's status by passing its correlation id to callPollRemoteCommand,
 * after clearing the view model's stored response.
 */
package com.peldera.pvcvp.utils

import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import java.util.Locale
import kotlin.jvm.internal.Ref

class CommandResponseHandler(
    private val viewModelRef: Ref.ObjectRef<Any>,
    private val activity: AppCompatActivity
) : (RemoteCommandResponse?) -> Unit {
    override fun invoke(remoteCommandResponse: RemoteCommandResponse?) {

        if (remoteCommandResponse != null) {
            // A null response, or a null or empty correlation id, ends here without polling.
            if (remoteCommandResponse.correlationId != null && !remoteCommandResponse.correlationId!!.isEmpty()) {
                // Names are lowercased with Locale.ROOT so the match ignores the device locale;
                // these two command names are never polled.
                if (!(remoteCommandResponse.commandName.lowercase(Locale.ROOT) == "changetelemetryexportintervalcommand"
                            || remoteCommandResponse.commandName.lowercase(Locale.ROOT) == "remotevoicedataupdatecommand")
                ) {
                    if (remoteCommandResponse.correlationId != null && !remoteCommandResponse.correlationId!!.isEmpty()) {
                        (viewModelRef.element as RemoteCommandViewModel).clearRemoteCmdResponse()
                        (viewModelRef.element as RemoteCommandViewModel).callPollRemoteCommand(activity, remoteCommandResponse.correlationId)
                    }
                }
            }
        }
    }
}
