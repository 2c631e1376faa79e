package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import android.content.Context
import m9.o_2
import m9.u_2
import storage.FavoriteDao

abstract class AppDatabase: u_2() {
    abstract fun favoriteDao(): FavoriteDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Uses double-checked locking. The volatile read skips the lock once the instance is
         * built, and the second check stops two racing threads from building two databases. The
         * application context avoids holding an activity.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = o_2.a(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "favorites_database"
                    ).e().d()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
