/*
 * Holds one notification's ids, text, type, image link, vehicle id, timestamp and read flag.
 */
package com.peldera.pvcvp.model.notifications

/**
 * No field has a default, so each must be supplied; the date-time stays text.
 */
data class NotificationModel(var notification_id: String,
                             var id: Long,
                             var title: String,
                             var body: String,
                             var notificationtype: String,
                             var imageUrl: String,
                             var vid: String,
                             var notiDateTime:String,
                             var isNotificationRead: Boolean)
