/*
 * Stands in for the Wear OS data layer of Play services on the phone: Wearable.getNodeClient(...) answers
 * connectedNodes from [StandInWear.nodes] (tests set them; none by default), Wearable.getMessageClient(...)
 * delivers sendMessage to a connected node by recording it in [StandInWear.sent] (a node that isn't connected
 * fails with TARGET_NODE_NOT_CONNECTED, as the service does). [StandInMessageEvent] is a message as the data
 * layer hands it to a WearableListenerService (DatalistnerService.onMessageReceived).
 */
package com.peldera.pvcvp.standin.gms

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.MessageOptions
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.NodeClient
import com.google.android.gms.wearable.Wearable
import com.google.android.gms.wearable.WearableStatusCodes
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The phone's data layer (fresh for each test). */
object StandInWear {
    /** The watches the phone is connected to. */
    val nodes: MutableList<Node> get() = perTest("wear nodes") { CopyOnWriteArrayList<Node>() }
    /** Messages delivered to a connected node, in order. */
    val sent: MutableList<SentMessage> get() = perTest("wear sent") { CopyOnWriteArrayList<SentMessage>() }
    internal val requestIds = AtomicInteger()
}

class StandInNode(private val id: String, private val displayName: String = id, private val nearby: Boolean = true) : Node {
    override fun getId() = id
    override fun getDisplayName() = displayName
    override fun isNearby() = nearby
    override fun toString() = "Node($id, $displayName, nearby=$nearby)"
}

class SentMessage(val nodeId: String, val path: String, val data: ByteArray?) {
    val text: String get() = data?.let { String(it) } ?: ""
    override fun toString() = "SentMessage($nodeId, $path, $text)"
}

class StandInMessageEvent(
    private val path: String, private val data: ByteArray, private val sourceNodeId: String = "watch", private val requestId: Int = 1,
) : MessageEvent {
    constructor(path: String, text: String) : this(path, text.toByteArray())
    override fun getPath() = path
    override fun getData() = data
    override fun getSourceNodeId() = sourceNodeId
    override fun getRequestId() = requestId
}

class StandInNodeClient(context: Context) : NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
    override fun getConnectedNodes(): Task<List<Node>> = Tasks.forResult(StandInWear.nodes.toList())
    /**
     * The local node is always a fixed "phone" node in this stub, whereas the service reports the
     * device's own node.
     */
    override fun getLocalNode(): Task<Node> = Tasks.forResult(StandInNode("phone", "Phone"))
    override fun getCompanionPackageForNode(nodeId: String): Task<String> = Tasks.forResult(applicationContext.packageName)
}

class StandInMessageClient(context: Context) : MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
    override fun sendMessage(nodeId: String, path: String, data: ByteArray?): Task<Int> {
        if (StandInWear.nodes.none { it.id == nodeId })
            return Tasks.forException(ApiException(Status(WearableStatusCodes.TARGET_NODE_NOT_CONNECTED)))
        StandInWear.sent += SentMessage(nodeId, path, data)
        return Tasks.forResult(StandInWear.requestIds.incrementAndGet())
    }
    /**
     * The options, such as priority, are ignored in this stub, and the message is recorded just as
     * by the three-argument call.
     */
    override fun sendMessage(nodeId: String, path: String, data: ByteArray?, options: MessageOptions): Task<Int> = sendMessage(nodeId, path, data)
    /**
     * Listeners are not registered in this stub, so no incoming message ever reaches them, unlike
     * the service, which calls them for each message.
     */
    override fun addListener(listener: OnMessageReceivedListener): Task<Void> = Tasks.forResult(null)
    override fun addListener(listener: OnMessageReceivedListener, uri: Uri, filter: Int): Task<Void> = Tasks.forResult(null)
    /**
     * Answers true for any listener, even one that was never added.
     */
    override fun removeListener(listener: OnMessageReceivedListener): Task<Boolean> = Tasks.forResult(true)
}

@Implements(Wearable::class, isInAndroidSdk = false)
class ShadowWearable {
    companion object {
        @JvmStatic @Implementation fun getNodeClient(context: Context): NodeClient = StandInNodeClient(context)
        @JvmStatic @Implementation fun getNodeClient(activity: Activity): NodeClient = StandInNodeClient(activity)
        @JvmStatic @Implementation fun getMessageClient(context: Context): MessageClient = StandInMessageClient(context)
        @JvmStatic @Implementation fun getMessageClient(activity: Activity): MessageClient = StandInMessageClient(activity)
    }
}
