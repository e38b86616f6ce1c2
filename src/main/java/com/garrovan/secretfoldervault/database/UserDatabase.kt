/*
 * Declares the Room database that holds both entity tables and gives out one shared instance per
 * process, built lazily on the first getDatabase call from the application context.
 */
package com.garrovan.secretfoldervault.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.model.UserPassword

@Database(entities = [UserPassword::class, UserNote::class], version = 1, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userPasswordsDao(): PasswordsDao
    abstract fun userNotesDao(): NotesDao

    companion object {
        /**
         * Volatile so that a thread reading outside the lock sees an instance another thread has
         * fully published.
         */
        @Volatile
        private var INSTANCE: UserDatabase? = null

        fun getDatabase(context: Context): UserDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so that two threads racing past the first check
                // build only one database.
                val instance = INSTANCE ?:
                    Room.databaseBuilder(
                        context.applicationContext,
                        UserDatabase::class.java,
                        "app_database"
                    ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
