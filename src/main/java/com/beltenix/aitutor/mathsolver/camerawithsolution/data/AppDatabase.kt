/*
 * Room database with one table accessor, reached through a single lazily built instance that is
 * shared across threads.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.FavoriteDao

abstract class AppDatabase: RoomDatabase() {
    abstract fun favoriteDao(): FavoriteDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking. @Volatile makes the stored instance visible to other
            // threads, and the second null check inside synchronized stops two threads from
            // building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // The application context keeps no Activity alive. On a schema version change
                    // without a migration, destructive fallback drops the stored favorites.
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "favorites_database"
                    ).fallbackToDestructiveMigration().build()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
