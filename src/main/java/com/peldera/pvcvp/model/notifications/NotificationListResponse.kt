/*
 * Wraps notification entries, defaulting to an empty mutable list.
 */
package com.peldera.pvcvp.model.notifications

import java.util.ArrayList

data class NotificationListResponse(var notificationList: ArrayList<NotificationResponse> = arrayListOf())
