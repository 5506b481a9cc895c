package com.peldera.pvcvp.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.peldera.pvcvp.db.entity.Notification;

import java.util.List;

/**
 * Stored push notifications: insert, list, and mark as read.
 */
@Dao
public interface NotificationDao {

    /** Stores a notification and returns its new row id. */
    @Insert
    long insert(Notification notification);

    /** Every stored notification, oldest first. */
    @Query("SELECT * FROM notification ORDER BY id ASC")
    List<Notification> getAllNotifications();

    /** The notifications not read yet, oldest first. */
    @Query("SELECT * FROM notification WHERE isNotificationRead = 0 ORDER BY id ASC")
    List<Notification> getUnreadNotifications();

    /** Marks the notification with row id {@code id} as read. */
    @Query("UPDATE notification SET isNotificationRead = 1 WHERE id = :id")
    void updateReadStatus(long id);

    /** Marks every notification as read. */
    @Query("UPDATE notification SET isNotificationRead = 1")
    void updateReadStatusAll();
}
