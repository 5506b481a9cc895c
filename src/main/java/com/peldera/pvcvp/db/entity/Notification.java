/*
 * Room maps each public field to a column of the notification table, under the name in its
 * ColumnInfo. NotificationDao's queries use these column names, so renaming one means changing
 * those queries too. Rows are built with the constructor and stored through insert. Later, only
 * isNotificationRead changes, through the DAO's update calls.
 */
package com.peldera.pvcvp.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One push notification kept on the device. {@code id} is the local row id Room assigns on insert;
 * {@code notification_id} is the id the server sent with the push.
 */
@Entity(tableName = "notification")
public class Notification {

    /**
     * Zero counts as unset, so Room assigns the next row id on insert, and NotificationDao.insert
     * returns it.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "notification_id")
    public String notification_id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "body")
    public String body;

    @ColumnInfo(name = "notificationtype")
    public String notificationtype;

    @ColumnInfo(name = "imageUrl")
    public String imageUrl;

    @ColumnInfo(name = "vehicle_id")
    public String vehicle_id;

    @ColumnInfo(name = "sent_date_time")
    public String sent_date_time;

    @ColumnInfo(name = "redirectUrl")
    public String redirectUrl;

    /**
     * Stored as 0 or 1; the unread query selects 0 and both updates set 1.
     */
    @ColumnInfo(name = "isNotificationRead")
    public boolean isNotificationRead;

    /**
     * Takes every column except id, so a new object keeps id 0 until Room generates one. When
     * reading rows back, Room fills id through its public field.
     */
    public Notification(String notification_id, String title, String body, String notificationtype,
                        String imageUrl, String vehicle_id, String sent_date_time,
                        String redirectUrl, boolean isNotificationRead) {
        this.notification_id = notification_id;
        this.title = title;
        this.body = body;
        this.notificationtype = notificationtype;
        this.imageUrl = imageUrl;
        this.vehicle_id = vehicle_id;
        this.sent_date_time = sent_date_time;
        this.redirectUrl = redirectUrl;
        this.isNotificationRead = isNotificationRead;
    }
}
