/*
 * Builds one shared Room database over the note and category tables and hands out their DAOs, with
 * Date fields stored through DateConverter as epoch milliseconds.
 */
package com.quavonia.memo.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.Date;

@Database(entities = {NoteEntity.class, CategoryEntity.class}, version = 1, exportSchema = false)
@TypeConverters(AppDatabase.DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    // Volatile so the double-checked lock in getInstance publishes a fully built database to other
    // threads.
    private static volatile AppDatabase sInstance;

    public abstract NoteDao noteDao();

    public abstract CategoryDao categoryDao();

    /**
     * Some screens query on the main thread and use the result at once, so main-thread queries are
     * allowed.
     */
    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context keeps the database from holding an activity; version
                    // 1 is declared with no migrations.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "memo.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    // Room uses these two to store a Date as an INTEGER of milliseconds and back; null stays null
    // both ways, and 1000 reads as one second past the epoch.
    public static class DateConverter {
        @TypeConverter
        public static Date toDate(Long time) {
            return time == null ? null : new Date(time);
        }

        @TypeConverter
        public static Long toTime(Date date) {
            return date == null ? null : date.getTime();
        }
    }
}
