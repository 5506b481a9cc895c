package com.peldera.pvcvp.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.peldera.pvcvp.db.dao.NotificationDao;
import com.peldera.pvcvp.db.entity.Notification;

/**
 * The app's local database; App builds it once at start.
 */
@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract NotificationDao notificationDao();
}
