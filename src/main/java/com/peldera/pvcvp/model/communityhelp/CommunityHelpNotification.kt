/*
 * Declared open so subclasses can extend it, and all three strings default to empty.
 */
package com.peldera.pvcvp.model.communityhelp

open class CommunityHelpNotification(
    var metadata: String ="",
    var notificationName: String = "",
    var message: String = ""
)
